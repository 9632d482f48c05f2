/*
 * Decodes the middle of an EAN-8 barcode row: four digits, then a middle guard, then four more
 * digits. It appends each digit's character and returns the position just past the last digit
 * read.
 */
package app.res;

import java.util.Arrays;

public final class DigitRunDecoder extends OneDReader2 {
	// widths of the four bars and spaces of the digit being decoded
	private final int[] counts = new int[4];

	@Override
	final BarcodeFormat getType() {
		return BarcodeFormat.EAN_8;
	}

	@Override
	protected final int decodeDigits(BitArray row, int[] start,
			StringBuffer resString) throws ReaderException {
		Arrays.fill(counts, 0);
		int end = row.size;
		int position = start[1];

		for (int i = 0; i < 4 && position < end; i++) {
			int bestMatch = decodeDigit(row, counts, position, patterns);
			resString.append((char) ('0' + bestMatch));
			// Advance by the sum of the digit's four measured widths so that the next digit starts
			// where this one ended.
			for (int j = 0; j < counts.length; j++) {
				position += counts[j];
			}
		}
		int[] middleRange = findGuardPattern(row, position, true, guardPattern);
		position = middleRange[1];

		for (int i = 0; i < 4 && position < end; i++) {
			int bestMatch = decodeDigit(row, counts, position, patterns);
			resString.append((char) ('0' + bestMatch));

			for (int j = 0; j < counts.length; j++)
				position += counts[j];
		}
		return position;
	}
}
