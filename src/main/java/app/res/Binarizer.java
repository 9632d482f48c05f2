package app.res;

import com.google.zxing.common.HybridBinarizer;

/**
 * Turns the grey values of a LuminanceSource (its field matrix) into black and white: the whole
 * image with local thresholds, or one row against the row's histogram. The thresholding is handed
 * on to com.google.zxing's HybridBinarizer; the bits come back in this project's BitMatrix and
 * BitArray.
 */
public final class Binarizer {

	public final LuminanceSource matrix;
	private final HybridBinarizer binarizer;

	public Binarizer(LuminanceSource source) {
		this.matrix = source;
		this.binarizer = new HybridBinarizer(new Source(source));
	}

	public final BitMatrix getBlackMatrix() throws ReaderException {
		com.google.zxing.common.BitMatrix black;
		try {
			black = binarizer.getBlackMatrix();
		} catch (com.google.zxing.NotFoundException e) {
			throw ReaderException.getInstance();
		}
		return fromZxing(black);
	}

	/** Fills row (or a new BitArray when it is null or not of the image width) with row y in black and white. */
	public final BitArray getRow(int y, BitArray row) throws ReaderException {
		com.google.zxing.common.BitArray black;
		try {
			black = binarizer.getBlackRow(y, null);
		} catch (com.google.zxing.NotFoundException e) {
			throw ReaderException.getInstance();
		}
		if (row == null || row.size != matrix.width) {
			row = new BitArray(matrix.width);
		}
		System.arraycopy(black.getBitArray(), 0, row.bits, 0, row.bits.length);
		return row;
	}

	/** Shows a project LuminanceSource to com.google.zxing. */
	private static final class Source extends com.google.zxing.LuminanceSource {

		private final LuminanceSource source;

		Source(LuminanceSource source) {
			super(source.width, source.height);
			this.source = source;
		}

		@Override
		public byte[] getRow(int y, byte[] row) {
			return source.getRow(y, row);
		}

		@Override
		public byte[] getMatrix() {
			return source.getMatrix();
		}
	}

	/** Copies a project BitMatrix into a com.google.zxing one (the rows have the same layout). */
	static com.google.zxing.common.BitMatrix toZxing(BitMatrix matrix) {
		com.google.zxing.common.BitMatrix result = new com.google.zxing.common.BitMatrix(matrix.width, matrix.height);
		com.google.zxing.common.BitArray row = new com.google.zxing.common.BitArray(matrix.width);
		for (int y = 0; y < matrix.height; y++) {
			System.arraycopy(matrix.bits, y * matrix.rowSize, row.getBitArray(), 0, matrix.rowSize);
			result.setRow(y, row);
		}
		return result;
	}

	/** Copies a com.google.zxing BitMatrix into a project one. */
	static BitMatrix fromZxing(com.google.zxing.common.BitMatrix matrix) {
		BitMatrix result = new BitMatrix(matrix.getWidth(), matrix.getHeight());
		com.google.zxing.common.BitArray row = null;
		for (int y = 0; y < result.height; y++) {
			row = matrix.getRow(y, row);
			System.arraycopy(row.getBitArray(), 0, result.bits, y * result.rowSize, result.rowSize);
		}
		return result;
	}
}
