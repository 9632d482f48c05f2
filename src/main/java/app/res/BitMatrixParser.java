package app.res;

import com.google.zxing.pdf417.PDF417Common;

/**
 * Reads the codewords of a sampled PDF417 symbol (the grid between its start and stop patterns):
 * scan lines that agree form a row; each row holds a left row indicator, data codewords of 17
 * modules each and a right row indicator. The symbol table lookup is handed on to
 * com.google.zxing's PDF417Common. After readCodewords, sizeExponent is the error correction level
 * read from the row indicators and layout the positions of codewords that could not be read.
 */
public final class BitMatrixParser {

	private static final int MAX_ROW_DIFFERENCE = 6;
	private static final int MAX_ROWS = 90;
	private static final int MAX_CW_CAPACITY = 929;
	private static final int MODULES_IN_SYMBOL = 17;

	private final BitMatrix bitMatrix;
	public int sizeExponent = -1;
	public int[] layout;
	private int eraseCount;
	private int leftColumnECData = -1;

	public BitMatrixParser(BitMatrix bitMatrix) {
		this.bitMatrix = bitMatrix;
	}

	/** Returns the codewords row by row, or null when the grid has more rows or columns than PDF417 allows. */
	public final int[] readCodewords() throws FormatException {
		int width = bitMatrix.width;
		int height = bitMatrix.height;
		int[] erasures = new int[MAX_CW_CAPACITY];
		int[] codewords = new int[MAX_CW_CAPACITY];
		int[] rowCounters = new int[width];
		int next = 0;
		int rowNumber = 0;
		int rowHeight = 0;
		for (int i = 0; i < height; i++) {
			int rowDifference = 0;
			if (i > 0) {
				for (int j = 0; j < width; j++) {
					if (bitMatrix.get(j, i) != bitMatrix.get(j, i - 1)) {
						rowDifference++;
					}
				}
			}
			if (rowDifference > MAX_ROW_DIFFERENCE) {
				// A new row starts here: read the one that ends.
				if (rowNumber >= MAX_ROWS) {
					return null;
				}
				next = processRow(rowCounters, rowNumber, rowHeight, codewords, erasures, next);
				if (next < 0) {
					return null;
				}
				rowNumber++;
				rowHeight = 0;
				for (int j = 0; j < width; j++) {
					rowCounters[j] = 0;
				}
			}
			for (int j = 0; j < width; j++) {
				if (bitMatrix.get(j, i)) {
					rowCounters[j]++;
				}
			}
			rowHeight++;
		}
		if (rowHeight > 0) {
			if (rowNumber >= MAX_ROWS) {
				return null;
			}
			next = processRow(rowCounters, rowNumber, rowHeight, codewords, erasures, next);
			if (next < 0) {
				return null;
			}
		}
		layout = trimArray(erasures, eraseCount);
		return trimArray(codewords, next);
	}

	/**
	 * Reads the codewords of row rowNumber, a module black when black in at least half its scan
	 * lines. Returns the number of codewords read so far, or -1 when the row is too wide.
	 */
	private int processRow(int[] rowCounters, int rowNumber, int rowHeight, int[] codewords, int[] erasures, int next) {
		int width = rowCounters.length;
		int columns = width / MODULES_IN_SYMBOL;
		for (int column = 0; column < columns; column++) {
			int offset = column * MODULES_IN_SYMBOL;
			int symbol = 0;
			for (int k = 0; k < MODULES_IN_SYMBOL; k++) {
				symbol <<= 1;
				if (rowCounters[offset + k] * 2 >= rowHeight) {
					symbol |= 1;
				}
			}
			int cw = PDF417Common.getCodeword(symbol);
			if (column == 0) {
				// Left row indicator: in rows 1, 4, 7... it holds the error correction level.
				if (rowNumber % 3 == 1 && cw >= 0) {
					leftColumnECData = cw;
				}
			} else if (column == columns - 1) {
				// Right row indicator: in rows 2, 5, 8... it repeats the level.
				if (sizeExponent < 0 && rowNumber % 3 == 2 && cw >= 0 && cw == leftColumnECData) {
					sizeExponent = (cw % 30) / 3;
				}
			} else {
				if (next >= MAX_CW_CAPACITY) {
					return -1;
				}
				if (cw < 0) {
					erasures[eraseCount++] = next;
					cw = 0;
				}
				codewords[next++] = cw;
			}
		}
		return next;
	}

	private static int[] trimArray(int[] array, int size) {
		int[] result = new int[size];
		System.arraycopy(array, 0, result, 0, size);
		return result;
	}
}
