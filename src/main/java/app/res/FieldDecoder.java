/*
 * Subclasses hold one RSS Expanded symbol's data bits and implement format. The general-purpose
 * decoding shared by all of them goes through GeneralDecoder. GeneralDecoder copies the bits into
 * the library's BitArray and lets the library parse them, mapping its exceptions onto this
 * package's own.
 */
package app.res;

import com.google.zxing.oned.rss.expanded.decoders.AbstractExpandedDecoder;

/**
 * Base of the decoders of the data bits of an RSS Expanded (GS1 DataBar Expanded) code: the bits,
 * and the decoder of their general-purpose field (runs of numeric, alphanumeric and ISO 646 data
 * holding application identifiers and their values).
 */
public abstract class FieldDecoder {

	protected final BitArray information;
	protected final GeneralDecoder decoder;

	protected FieldDecoder(BitArray information) {
		this.information = information;
		this.decoder = new GeneralDecoder(information);
	}

	/** The text of the code, with each application identifier in parentheses. */
	public abstract String format() throws NotFoundException;

	/**
	 * Decodes the general-purpose field. The decoding is handed on to com.google.zxing's RSS
	 * Expanded decoder for data with no fixed first identifier, which reads the field after a
	 * 5-bit header.
	 */
	public static final class GeneralDecoder {

		private static final int HEADER_SIZE = 5;

		private final BitArray information;

		GeneralDecoder(BitArray information) {
			this.information = information;
		}

		/** Appends the field from bit initialPosition on to buff and returns buff's text. */
		public final String decodeAll(StringBuffer buff, int initialPosition) throws NotFoundException {
			// The copy leaves HEADER_SIZE clear bits in front so the library finds the field where
			// it expects it. Example: 40 bits read from position 10 give 30 data bits, copied to
			// positions 5 to 34 of a 35-bit array.
			int size = information.size - initialPosition + HEADER_SIZE;
			com.google.zxing.common.BitArray bits = new com.google.zxing.common.BitArray(size);
			for (int i = initialPosition; i < information.size; i++) {
				if (information.get(i)) {
					bits.set(i - initialPosition + HEADER_SIZE);
				}
			}
			try {
				// The library's NotFoundException becomes ReaderException, and its FormatException
				// becomes this package's FormatException.
				buff.append(AbstractExpandedDecoder.createDecoder(bits).parseInformation());
			} catch (com.google.zxing.NotFoundException e) {
				throw ReaderException.getInstance();
			} catch (com.google.zxing.FormatException e) {
				throw FormatException.getFormatInstance();
			}
			return buff.toString();
		}
	}
}
