/*
 * Declares native init, encode and close entry points backed by a library that is loaded once with
 * the class.
 */
package app.res;

/**
 * The native H.264 encoder RtspVideoRecorder calls. Its library is not part of the project; as
 * with H263Encoder a failed load is swallowed, and a call then throws UnsatisfiedLinkError, which
 * RtspVideoRecorder.initialize catches.
 */
public final class H264Encoder {
    static {
        try {
            // Runs when the class is first used; the empty catch keeps class loading from failing
            // when the library is absent.
            System.loadLibrary("H264Encoder");
        } catch (UnsatisfiedLinkError ule) {
        }
    }

    public static native int init(int width, int height, int framerate, int bitrate);

    public static native byte[] encode(byte[] frame);

    public static native int close();

}
