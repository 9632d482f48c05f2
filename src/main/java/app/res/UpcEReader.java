/*
 * Decodes a UPC-E row as six digit symbols, matching each against both the L and the G patterns.
 * The mix of parities is looked up in a table, which restores the number system digit at the front
 * and the check digit at the end, giving eight digits. The end guard is searched from where the
 * digits stop, and the checksum is verified on the UPC-A expansion.
 */
package app.res;

/**
 * Reads UPC-E codes: six digits and an end guard of six runs. The number system digit and the
 * check digit follow from which digits use the L or the G patterns; the check is taken over the
 * code expanded to UPC-A.
 */
public final class UpcEReader extends OneDReader2 {

	/** End guard: space, bar, space, bar, space, bar. */
	private static final int[] MIDDLE_END_PATTERN = {1, 1, 1, 1, 1, 1};

	/** The L/G choices of the six digits for number systems 0 and 1 and check digits 0 to 9. */
	private static final int[][] NUMSYS_AND_CHECK_DIGIT_PATTERNS = {
			{0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25},
			{0x07, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A}};

	/**
	 * Reused by every decodeDigits call, so one reader decodes one row at a time.
	 */
	private final int[] decodeMiddleCounters = new int[4];

	@Override
	BarcodeFormat getType() {
		return BarcodeFormat.UPC_E;
	}

	@Override
	protected int decodeDigits(BitArray row, int[] start, StringBuffer resString) throws ReaderException {
		int[] counters = decodeMiddleCounters;
		int end = row.size;
		int rowOffset = start[1];
		int lgPatternFound = 0;
		for (int x = 0; x < 6 && rowOffset < end; x++) {
			int bestMatch = decodeDigit(row, counters, rowOffset, lAndGPatterns);
			// bestMatch indexes lAndGPatterns: the digit is its remainder by 10, and a value of 10
			// or more means a G pattern was matched.
			resString.append((char) ('0' + bestMatch % 10));
			for (int i = 0; i < counters.length; i++) {
				rowOffset += counters[i];
			}
			if (bestMatch >= 10) {
				// The first digit sets bit 5 and the sixth sets bit 0, so the six parities form
				// one number that can be compared with the table entries.
				lgPatternFound |= 1 << (5 - x);
			}
		}
		// Row 0 is tried before row 1, and the first equal entry gives numSys and d; if no entry
		// is equal, a ReaderException is thrown.
		for (int numSys = 0; numSys <= 1; numSys++) {
			for (int d = 0; d < 10; d++) {
				if (lgPatternFound == NUMSYS_AND_CHECK_DIGIT_PATTERNS[numSys][d]) {
					resString.insert(0, (char) ('0' + numSys));
					resString.append((char) ('0' + d));
					return rowOffset;
				}
			}
		}
		throw ReaderException.getInstance();
	}

	@Override
	int[] decodeEnd(BitArray row, int endStart) throws ReaderException {
		return findGuardPattern(row, endStart, true, MIDDLE_END_PATTERN);
	}

	@Override
	boolean checkChecksum(String s) throws FormatException {
		return super.checkChecksum(convertUpcEToUpcA(s));
	}

	/** Expands the eight digits of a UPC-E code to the twelve of the UPC-A code it stands for. */
	static String convertUpcEToUpcA(String upce) {
		char[] upceChars = new char[6];
		upce.getChars(1, 7, upceChars, 0);
		StringBuffer result = new StringBuffer(12);
		result.append(upce.charAt(0));
		char lastChar = upceChars[5];
		// The sixth digit chooses where the zeros go. For example, 04252614 has 1 as its sixth
		// digit, so 0, 42, 1, 0000, 526 and the check digit 4 give 042100005264.
		switch (lastChar) {
			case '0':
			case '1':
			case '2':
				result.append(upceChars, 0, 2);
				result.append(lastChar);
				result.append("0000");
				result.append(upceChars, 2, 3);
				break;
			case '3':
				result.append(upceChars, 0, 3);
				result.append("00000");
				result.append(upceChars, 3, 2);
				break;
			case '4':
				result.append(upceChars, 0, 4);
				result.append("00000");
				result.append(upceChars[4]);
				break;
			default:
				result.append(upceChars, 0, 5);
				result.append("0000");
				result.append(lastChar);
				break;
		}
		result.append(upce.charAt(7));
		return result.toString();
	}
}
