package app.res;

/**
 * The PlatformApi that ServiceLocator creates.
 */
public final class PlatformImpl implements PlatformApi {
}
