/*
 * Wraps an EAN-13 reader, which decodes the rows and digits. A result is accepted only when its
 * text starts with 0, and that 0 is cut off. The returned result carries no raw bytes and is
 * tagged UPC-A.
 */
package app.res;

import java.util.Hashtable;

/**
 * Reads UPC-A codes, which are EAN-13 codes whose first digit is 0: that digit is dropped.
 */
public final class UpcAReader extends OneDReader2 {

	private final EanThirteenReader ean13Reader = new EanThirteenReader();

	@Override
	BarcodeFormat getType() {
		return BarcodeFormat.UPC_A;
	}

	@Override
	public DecodeResult decodeRow(int rowNumber, BitArray row, int[] startGuardRange, Hashtable hints)
			throws FormatException, ReaderException, ChecksumException {
		return maybeReturnResult(ean13Reader.decodeRow(rowNumber, row, startGuardRange, hints));
	}

	@Override
	protected int decodeDigits(BitArray row, int[] start, StringBuffer resString) throws ReaderException {
		return ean13Reader.decodeDigits(row, start, resString);
	}

	private static DecodeResult maybeReturnResult(DecodeResult result) throws FormatException {
		String text = result.text;
		// For instance 0012345678905 becomes 012345678905, while any other leading digit throws a
		// FormatException.
		if (text.charAt(0) == '0') {
			return new DecodeResult(text.substring(1), null, result.resultPoints, BarcodeFormat.UPC_A);
		}
		throw FormatException.getFormatInstance();
	}
}
