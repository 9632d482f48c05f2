/*
 * Serves as identity keys: the private constructor allows only these three instances, so lookups
 * compare keys by reference.
 */
package app.res;

/**
 * Keys of the metadata table of a DecodeResult.
 */
public final class DecodeHintType {

	private DecodeHintType() {
	}

	/** The rotation in degrees (an Integer) at which a 1D code was found. */
	public static final DecodeHintType ORIENTATION = new DecodeHintType();

	/** The raw byte segments (a Vector of byte[]) of a QR code's byte mode data. */
	public static final DecodeHintType BYTE_SEGMENTS = new DecodeHintType();

	/** The error correction level (a String) of a QR code. */
	public static final DecodeHintType ERROR_CORRECTION_LEVEL = new DecodeHintType();
}
