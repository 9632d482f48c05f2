/*
 * Hands out one PlatformImpl, created at class load and never replaced.
 */
package app.res;

public final class ServiceLocator {
    private static PlatformApi provider = new PlatformImpl();

    public static PlatformApi getProvider() {
        return provider;
    }
}
