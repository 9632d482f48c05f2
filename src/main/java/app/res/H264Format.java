package app.res;

public final class H264Format extends H263PayloadFormat {
	/**
	 * Payload type 96 lies in the dynamic RTP range of 96 to 127.
	 */
	public H264Format() {
		super("h264", 96);
	}
}
