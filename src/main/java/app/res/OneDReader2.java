package app.res;

import java.util.Hashtable;

/**
 * The common part of the UPC and EAN readers: a start guard (bar, space, bar) with a quiet zone
 * before it, digits as runs of four bars and spaces, a middle guard and an end guard, and a check
 * digit over the digits. Subclasses decode the digits between the guards (decodeDigits).
 */
public abstract class OneDReader2 extends OneDReader {

	/** Variances are in 1/256 of a module, as patternMatchVariance gives them. */
	private static final int MAX_AVG_VARIANCE = (int) (256 * 0.42f);
	private static final int MAX_INDIVIDUAL_VARIANCE = (int) (256 * 0.7f);

	/** Start and end guard: bar, space, bar. */
	static final int[] startEndPattern = {1, 1, 1};

	/** Middle guard: space, bar, space, bar, space. */
	static final int[] guardPattern = {1, 1, 1, 1, 1};

	/** The "L" (odd parity) patterns of the digits 0 to 9: widths of space, bar, space, bar. */
	static final int[][] patterns = {
			{3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
			{1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2}};

	/** The L patterns, then at 10 to 19 the "G" (even parity) patterns, which are the L ones reversed. */
	static final int[][] lAndGPatterns = new int[20][];

	static {
		for (int i = 0; i < 10; i++) {
			lAndGPatterns[i] = patterns[i];
		}
		for (int i = 10; i < 20; i++) {
			int[] widths = patterns[i - 10];
			int[] reversedWidths = new int[widths.length];
			for (int j = 0; j < widths.length; j++) {
				reversedWidths[j] = widths[widths.length - j - 1];
			}
			lAndGPatterns[i] = reversedWidths;
		}
	}

	private final StringBuffer decodeRowStringBuffer = new StringBuffer(20);

	/** The format this reader reads. */
	abstract BarcodeFormat getType();

	/**
	 * Decodes the digits from the end of the start guard into resString; returns the position just
	 * past the last digit.
	 */
	protected abstract int decodeDigits(BitArray row, int[] start, StringBuffer resString) throws ReaderException;

	/**
	 * Finds the start guard of a code in row: the first bar, space, bar of equal widths with a white
	 * quiet zone at least as wide before it. Returns its start and end.
	 */
	public static int[] runLengths(BitArray row) throws ReaderException {
		boolean foundStart = false;
		int[] startRange = null;
		int nextStart = 0;
		while (!foundStart) {
			startRange = findGuardPattern(row, nextStart, false, startEndPattern);
			int start = startRange[0];
			nextStart = startRange[1];
			int quietStart = start - (nextStart - start);
			if (quietStart >= 0) {
				foundStart = row.isRange(quietStart, start);
			}
		}
		return startRange;
	}

	@Override
	public DecodeResult decodeRow(int rowNumber, BitArray row, Hashtable hints)
			throws FormatException, ReaderException, ChecksumException {
		return decodeRow(rowNumber, row, runLengths(row), hints);
	}

	/** Decodes the code whose start guard is startGuardRange. */
	public DecodeResult decodeRow(int rowNumber, BitArray row, int[] startGuardRange, Hashtable hints)
			throws FormatException, ReaderException, ChecksumException {
		StringBuffer result = decodeRowStringBuffer;
		result.setLength(0);
		int endStart = decodeDigits(row, startGuardRange, result);
		int[] endRange = decodeEnd(row, endStart);
		// A quiet zone at least as wide as the end guard must follow the code.
		int end = endRange[1];
		int quietEnd = end + (end - endRange[0]);
		if (quietEnd >= row.size || !row.isRange(end, quietEnd)) {
			throw ReaderException.getInstance();
		}
		String resultString = result.toString();
		if (!checkChecksum(resultString)) {
			throw ChecksumException.getChecksumInstance();
		}
		float left = (float) (startGuardRange[1] + startGuardRange[0]) / 2.0f;
		float right = (float) (endRange[1] + endRange[0]) / 2.0f;
		return new DecodeResult(resultString, null,
				new ResultPoint[] {new ResultPoint(left, (float) rowNumber), new ResultPoint(right, (float) rowNumber)}, getType());
	}

	/** The standard UPC/EAN check: three times the digits in odd places from the right, plus the others, is a multiple of 10. */
	boolean checkChecksum(String s) throws FormatException {
		int length = s.length();
		if (length == 0) {
			return false;
		}
		int sum = 0;
		for (int i = length - 2; i >= 0; i -= 2) {
			int digit = s.charAt(i) - '0';
			if (digit < 0 || digit > 9) {
				throw FormatException.getFormatInstance();
			}
			sum += digit;
		}
		sum *= 3;
		for (int i = length - 1; i >= 0; i -= 2) {
			int digit = s.charAt(i) - '0';
			if (digit < 0 || digit > 9) {
				throw FormatException.getFormatInstance();
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}

	int[] decodeEnd(BitArray row, int endStart) throws ReaderException {
		return findGuardPattern(row, endStart, false, startEndPattern);
	}

	/**
	 * Finds runs matching pattern from rowOffset, starting on a white run when whiteFirst. Returns
	 * the start and end of the match.
	 */
	static int[] findGuardPattern(BitArray row, int rowOffset, boolean whiteFirst, int[] pattern) throws ReaderException {
		int patternLength = pattern.length;
		int[] counters = new int[patternLength];
		int width = row.size;
		boolean isWhite = false;
		while (rowOffset < width) {
			isWhite = !row.get(rowOffset);
			if (whiteFirst == isWhite) {
				break;
			}
			rowOffset++;
		}
		int counterPosition = 0;
		int patternStart = rowOffset;
		for (int x = rowOffset; x < width; x++) {
			boolean pixel = row.get(x);
			if (pixel ^ isWhite) {
				counters[counterPosition]++;
			} else {
				if (counterPosition == patternLength - 1) {
					if (patternMatchVariance(counters, pattern, MAX_INDIVIDUAL_VARIANCE) < MAX_AVG_VARIANCE) {
						return new int[] {patternStart, x};
					}
					// Slide the window on by one bar and one space.
					patternStart += counters[0] + counters[1];
					for (int y = 2; y < patternLength; y++) {
						counters[y - 2] = counters[y];
					}
					counters[patternLength - 2] = 0;
					counters[patternLength - 1] = 0;
					counterPosition--;
				} else {
					counterPosition++;
				}
				counters[counterPosition] = 1;
				isWhite = !isWhite;
			}
		}
		throw ReaderException.getInstance();
	}

	/**
	 * Reads the runs of one digit at rowOffset into counters and returns the index of the nearest of
	 * patterns.
	 */
	static int decodeDigit(BitArray row, int[] counters, int rowOffset, int[][] patterns) throws ReaderException {
		recordPattern(row, rowOffset, counters);
		int bestVariance = MAX_AVG_VARIANCE;
		int bestMatch = -1;
		for (int i = 0; i < patterns.length; i++) {
			int variance = patternMatchVariance(counters, patterns[i], MAX_INDIVIDUAL_VARIANCE);
			if (variance < bestVariance) {
				bestVariance = variance;
				bestMatch = i;
			}
		}
		if (bestMatch >= 0) {
			return bestMatch;
		}
		throw ReaderException.getInstance();
	}
}
