package app.res;

/**
 * The fields are public and mutable, so subclasses and callers can change them after construction.
 */
public abstract class Payload {
	/** The codec name, e.g. "h264" or "pcmu". */		
	public String codecName;

	/** The RTP payload type, e.g. 0 for PCMU. */
	public int payloadType;

	/**
	 * Creates a payload description from a codec name and its RTP payload type.
	 */
	public Payload(final String codecName, final int payloadType) {
		this.codecName = codecName;
		this.payloadType = payloadType;
	}
}
