/*
 * Decodes a QR code from a BitMatrix into a DecoderResult. The parser supplies version,
 * error-correction level and raw codewords, which are split into blocks. Each block is
 * Reed-Solomon corrected in place, and the data codewords of all blocks are joined in order and
 * passed to BitStreamDecoder with the hints.
 */
package app.res;

import java.util.Hashtable;

public final class QrCodeDecoder {
   private final AppResources3.Dimens decoder = new AppResources3.Dimens(GaloisField.fieldPoly285);

   public final DecoderResult decode(BitMatrix bits, Hashtable hashtable) throws FormatException, ChecksumException {
      FinderPatternFinder.Parser parser;
      QrVersion version = (parser = new FinderPatternFinder.Parser(bits)).getVersion();
      ErrorCorrectionLevel ecLevel = parser.getFormatInfo().errorCorrectionLevel;
      byte[] codewords = parser.getCodewords();
      DataBlock2[] dataBlocks = DataBlock2.deinterleave(codewords, version, ecLevel);
      int totalBytes = 0;

      // Sums the data lengths first so resultBytes is sized exactly.
      for(int i = 0; i < dataBlocks.length; ++i) {
         totalBytes += dataBlocks[i].numDataCodewords;
      }

      byte[] resultBytes = new byte[totalBytes];
      int resultOffset = 0;

      for(int j = 0; j < dataBlocks.length; ++j) {
         DataBlock2 dataBlock = dataBlocks[j];
         byte[] codewordBytes = dataBlock.codewords;
         int numDataCodewords = dataBlock.numDataCodewords;
         this.correctErrors(codewordBytes, numDataCodewords);

         for(int i = 0; i < numDataCodewords; ++i) {
            resultBytes[resultOffset++] = codewordBytes[i];
         }
      }

      return BitStreamDecoder.decode(resultBytes, version, ecLevel, hashtable);
   }

   private void correctErrors(byte[] codewordBytes, int numDataCodewords) throws ChecksumException {
      int[] codewordsInts = new int[codewordBytes.length];

      for(int i = 0; i < codewordBytes.length; ++i) {
         // Masking to 0..255 turns a byte such as -1 into 255 for the field arithmetic.
         codewordsInts[i] = codewordBytes[i] & 255;
      }

      // Everything after the data codewords is error correction, e.g. a 26-byte block with 16 data
      // codewords has 10.
      int numECCodewords = codewordBytes.length - numDataCodewords;

      try {
         this.decoder.decode(codewordsInts, numECCodewords);
      } catch (ReedSolomonException e) {
         // An uncorrectable block surfaces as ChecksumException.
         throw ChecksumException.getChecksumInstance();
      }

      // Only the data codewords are written back, since the caller copies just those.
      for(int i = 0; i < numDataCodewords; ++i) {
         codewordBytes[i] = (byte)codewordsInts[i];
      }

   }
}
