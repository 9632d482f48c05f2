package app.res;

/**
 * <p>Decodes a symbol from its sampled bit matrix.</p>
 *
 */
public final class QrDecoder2 {

  /**
   * <p>Decodes a symbol represented as a {@link BitMatrix}. A 1 or "true" is taken
   * to mean a black module.</p>
   * 
   * @param bits booleans representing white/black modules
   * @return text and bytes encoded within the symbol
   * @throws FormatException if the codewords are missing or invalid
   */
  public static DecoderResult decode(BitMatrix bits) throws FormatException {

	  BitMatrixParser parser = new BitMatrixParser(bits);
	  int[] codewords = parser.readCodewords();
	  if (codewords == null || codewords.length == 0) {
		  throw FormatException.getInstance();
	  }

	  // The + binds tighter than <<, so this is 1 << (sizeExponent + 1); sizeExponent 2 gives 8.
	  int numErasures = 1 << parser.sizeExponent + 1;
	  // The layout is checked before the first codeword is rewritten.
	  QrDecoder2.validateLayout(parser.layout, numErasures);

	  QrDecoder2.adjustBlockCount(codewords, numErasures);

	  return Decoder.decode(codewords);
  }

	// a zero first codeword is replaced by the count of codewords without the erasures
	private static void adjustBlockCount(int[] codewords, int numErasures) throws FormatException {
  		// Fewer than four codewords are always rejected.
  		if (codewords.length < 4) {
  			throw FormatException.getInstance();
		}
  		int dataBlocks = codewords[0];
  		if (dataBlocks > codewords.length) {
  			throw FormatException.getInstance();
  		}
  		if (dataBlocks == 0) {
  			if (numErasures >= codewords.length) {
  				throw FormatException.getInstance();
		}
  			// With 20 codewords and 8 erasures the first codeword becomes 12.
  			codewords[0] = codewords.length - numErasures;
  		}
  	}
	private static int validateLayout(int[] layout, int numErasures)
		  throws FormatException {

	  // The && binds tighter than ||, so the length check applies only to a non-null layout, while
	  // numErasures outside 0 to 512 is always rejected.
	  if (layout != null && layout.length > numErasures/2 + 3 || numErasures < 0 || numErasures > 512) {
		  throw FormatException.getInstance();
	  }
	  if (layout != null && layout.length > 3) {
		  throw FormatException.getInstance();
	  }
	  return 0;
}
}
