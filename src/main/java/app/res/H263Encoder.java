/*
 * Exposes native encoder entry points and loads the H263Encoder native library once, when the
 * class initializes, ignoring a failed load.
 */
package app.res;

public final class H263Encoder {
    static {
        try {
            System.loadLibrary("H263Encoder");
        } catch (UnsatisfiedLinkError ule) {
        }
    }

    public static native int close();

    public static native int init(H263Config config);

    public static native byte[] encode(byte[] input, long value);

}
