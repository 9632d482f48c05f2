/*
 * Decodes the twelve drawn digits of an EAN-13 row and prepends the thirteenth. decodeDigits
 * collects which left-half digits use G patterns and turns that mask into the leading digit. It
 * then skips the middle guard and reads the right half with the plain patterns.
 */
package app.res;

/**
 * Reads EAN-13 codes: six digits, the middle guard, six digits. The first digit is not drawn; it
 * follows from which of the first six use the L or the G patterns.
 */
public final class EanThirteenReader extends OneDReader2 {

	/** The L/G choices of the first six digits (bit 5 for the first, 1 meaning G) for first digits 0 to 9. */
	static final int[] FIRST_DIGIT_ENCODINGS = {0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A};

	private final int[] decodeMiddleCounters = new int[4];

	@Override
	BarcodeFormat getType() {
		return BarcodeFormat.EAN_13;
	}

	@Override
	protected int decodeDigits(BitArray row, int[] start, StringBuffer resString) throws ReaderException {
		int[] counters = decodeMiddleCounters;
		int end = row.size;
		int rowOffset = start[1];
		int lgPatternFound = 0;
		for (int x = 0; x < 6 && rowOffset < end; x++) {
			int bestMatch = decodeDigit(row, counters, rowOffset, lAndGPatterns);
			// bestMatch from 10 to 19 is the G form of digit bestMatch - 10; the modulo keeps the
			// digit, and the test below records the G.
			resString.append((char) ('0' + bestMatch % 10));
			for (int i = 0; i < counters.length; i++) {
				rowOffset += counters[i];
			}
			if (bestMatch >= 10) {
				// Example: G in the second, fourth and fifth digits sets bits 4, 2 and 1, giving
				// 0x16, the table entry for 8.
				lgPatternFound |= 1 << (5 - x);
			}
		}
		determineFirstDigit(resString, lgPatternFound);
		int[] middleRange = findGuardPattern(row, rowOffset, true, guardPattern);
		rowOffset = middleRange[1];
		for (int x = 0; x < 6 && rowOffset < end; x++) {
			int bestMatch = decodeDigit(row, counters, rowOffset, patterns);
			resString.append((char) ('0' + bestMatch));
			for (int i = 0; i < counters.length; i++) {
				rowOffset += counters[i];
			}
		}
		return rowOffset;
	}

	private static void determineFirstDigit(StringBuffer resultString, int lgPatternFound) throws ReaderException {
		for (int d = 0; d < 10; d++) {
			if (lgPatternFound == FIRST_DIGIT_ENCODINGS[d]) {
				resultString.insert(0, (char) ('0' + d));
				return;
			}
		}
		// A mask matching no entry means the patterns were misread.
		throw ReaderException.getInstance();
	}
}
