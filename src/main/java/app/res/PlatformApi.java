package app.res;

/**
 * The platform services ServiceLocator hands out; no caller asks it for any.
 */
public interface PlatformApi {
}
