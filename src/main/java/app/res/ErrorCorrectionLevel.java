/*
 * Defines the four levels as fixed instances behind a private constructor, so comparing by
 * identity works. forBits maps the two format information bits back to a level through a table.
 */
package app.res;

/**
 * The four error correction levels of a QR code. index orders them L, M, Q, H and selects the
 * level's block layout in QrVersion; bits is the level's value in the format information.
 */
public final class ErrorCorrectionLevel {

	/** About 7% of the codewords can be restored. */
	public static final ErrorCorrectionLevel L = new ErrorCorrectionLevel(0, 0x01, "L");
	/** About 15% of the codewords can be restored. */
	public static final ErrorCorrectionLevel M = new ErrorCorrectionLevel(1, 0x00, "M");
	/** About 25% of the codewords can be restored. */
	public static final ErrorCorrectionLevel Q = new ErrorCorrectionLevel(2, 0x03, "Q");
	/** About 30% of the codewords can be restored. */
	public static final ErrorCorrectionLevel H = new ErrorCorrectionLevel(3, 0x02, "H");

	/**
	 * Indexed by bits, so FOR_BITS[b].bits == b; for example, 0x02 gives H.
	 */
	private static final ErrorCorrectionLevel[] FOR_BITS = {M, L, H, Q};

	public final int index;
	public final int bits;
	public final String name;

	private ErrorCorrectionLevel(int index, int bits, String name) {
		this.index = index;
		this.bits = bits;
		this.name = name;
	}

	/** Returns the level whose two format information bits are the given value. */
	public static ErrorCorrectionLevel forBits(int bits) {
		// Values outside 0 to 3 are rejected, not masked.
		if (bits < 0 || bits >= FOR_BITS.length) {
			throw new IllegalArgumentException();
		}
		return FOR_BITS[bits];
	}

	@Override
	public String toString() {
		return name;
	}
}
