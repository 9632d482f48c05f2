package app.res;

/**
 * Settings handed to a {@link HeaderFilter}; the version filter uses the defaults.
 */
public final class FilterRules {
}
