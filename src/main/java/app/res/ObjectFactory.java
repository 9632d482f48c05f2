package app.res;

/**
 * Makes the RTP payload format of a codec name (RtspVideoRecorder.setCodec); null for a name it
 * does not know.
 */
public final class ObjectFactory {

	public static Payload create(String name) {
		if ("h264".equalsIgnoreCase(name)) {
			return new H264Format();
		} else if ("h263-2000".equalsIgnoreCase(name)) {
			return new H263PayloadFormat();
		}
		return null;
	}
}
