package app.res;

/**
 * The value a successful Result carries. Result only holds it; no caller reads anything of it.
 */
public final class ResultValue {
}
