package app.res;

/**
 * An image in black and white for the readers: its binarizer, and the black matrix once a reader
 * has asked the binarizer for it (cached here so the next reader reuses it).
 */
public final class BinaryBitmap {

	public final Binarizer binarizer;
	public BitMatrix matrix;

	public BinaryBitmap(Binarizer binarizer) {
		this.binarizer = binarizer;
	}
}
