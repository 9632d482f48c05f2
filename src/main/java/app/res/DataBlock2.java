package app.res;

/**
 * <p>Encapsulates a block of data within a QR Code. QR Codes may split their data into
 * multiple blocks, each of which is a unit of data and error-correction codewords. Each
 * is represented by an instance of this class.</p>
 *
 */
final class DataBlock2 {

  final int numDataCodewords;
  final byte[] codewords;

  /**
   * <p>When QR Codes use multiple data blocks, they are actually interleaved.
   * That is, the first byte of data block 1 to n is written, then the second bytes, and so on. This
   * method will separate the data into original blocks.</p>
   * 
   * @param rawCodewords bytes as read directly from the QR Code
   * @param version version of the QR Code
   * @param ecLevel error-correction level of the QR Code
   * @return DataBlocks containing original bytes, "de-interleaved" from representation in the
   *         QR Code
   */
  static DataBlock2[] deinterleave(byte[] rawCodewords, QrVersion version, ErrorCorrectionLevel ecLevel) {

	  // Any other length would either run past the raw array or leave bytes unread.
	  if (rawCodewords.length != version.totalCodewords) {
		  throw new IllegalArgumentException();
	  }

	  // Figure out the number and size of data blocks used by this version and
	  // error correction level
	  QrVersion.EcBlocks ecBlocks = version.ecBlockGroups[ecLevel.index];

	  // First count the total number of data blocks
	  int totalBlocks = 0;
	  QrVersion.EcBlock[] ecBlockArray = ecBlocks.ecBlocks;
      for (int i = 0; i < ecBlockArray.length; i++) {
    	  totalBlocks += ecBlockArray[i].count;
	  }

      // Now establish DataBlock2s of appropriate size and number of data codewords
      DataBlock2[] result = new DataBlock2[totalBlocks];
      int numResultBlocks = 0;
      for (int j = 0; j < ecBlockArray.length; j++) {
    	  QrVersion.EcBlock ecBlock = ecBlockArray[j];
    	  for (int i = 0; i < ecBlock.count; i++) {
    		  int numDataCodewords = ecBlock.dataCodewordsPerBlock;
    		  // Every block holds its data codewords followed by the same number of
    		  // error-correction codewords.
    		  int numBlockCodewords = ecBlocks.ecCodewordsPerBlock + numDataCodewords;
    		  result[numResultBlocks++] = new DataBlock2(numDataCodewords, new byte[numBlockCodewords]);
    	  }
	  }

	  // All blocks have the same amount of data, except that the last n
	  // (where n may be 0) have 1 more byte. Figure out where these start.
	  int shorterBlocksTotalCodewords = result[0].codewords.length;
	  // Scans back to the last block of the shorter length; block lengths 10, 10, 11, 11 stop at
	  // index 1, so longer blocks start at 2, and equal lengths give result.length.
	  int longerBlocksStartAt = result.length - 1;
      while (longerBlocksStartAt >= 0) {
    	  int numCodewords = result[longerBlocksStartAt].codewords.length;
    	  if (numCodewords == shorterBlocksTotalCodewords) {
    		  break;
    	  }
    	  longerBlocksStartAt--;
	  }
      longerBlocksStartAt++;

      int shorterBlocksNumDataCodewords = shorterBlocksTotalCodewords - ecBlocks.ecCodewordsPerBlock;
      // First fill in the data codewords all blocks have, then the extra one of the longer blocks
      int rawCodewordsOffset = 0;
      // Raw data is interleaved: byte i of every block in turn, then byte i+1.
      for (int i = 0; i < shorterBlocksNumDataCodewords; i++) {
    	  for (int j = 0; j < numResultBlocks; j++) {
    		  result[j].codewords[i] = rawCodewords[rawCodewordsOffset++];
    	  }
	  }
      // Only the longer blocks get the extra data byte, at the first index past the shorter
      // blocks' data.
      for (int j = longerBlocksStartAt; j < numResultBlocks; j++) {
    	  result[j].codewords[shorterBlocksNumDataCodewords] = rawCodewords[rawCodewordsOffset++];
	  }
      // Now add in error correction blocks
      int max = result[0].codewords.length;
      for (int i = shorterBlocksNumDataCodewords; i < max; i++) {
    	  for (int j = 0; j < numResultBlocks; j++) {
    		  // Longer blocks carry one more data byte, so their error-correction bytes sit one
    		  // index later; with 8 and 9 data bytes, the first one lands at 8 and 9.
    		  int iOffset = j < longerBlocksStartAt ? i : i + 1;
    		  result[j].codewords[iOffset] = rawCodewords[rawCodewordsOffset++];
    	  }
	  }
      return result;
  }

  private DataBlock2(int numDataCodewords, byte[] codewords) {
	  this.numDataCodewords = numDataCodewords;
	  this.codewords = codewords;
}
  
}
