package app.res;

import java.util.Hashtable;

/**
 * <p>
 * Implements decoding of the ITF format, or Interleaved Two of Five.
 * </p>
 * <p>
 * This Reader will scan ITF barcodes of certain lengths only. By default it
 * reads length 6, 10, 12, 14 and 44; other lengths can be allowed by passing a
 * hint.
 * </p>
 * <p>
 * The current version requires the input to contain only a single ITF barcode
 * and skips whitespace to either side.
 * </p>
 *
 */
public final class BarcodeReader extends OneDReader {

  private static final int[] allowedLengths = { 6, 10, 12, 14, 44 };

  /**
   * Start/end guard pattern.
   */
  private static final int[] startEndPattern = { 1, 1, 1, 1 };

  /**
   * "Middle" separator pattern.
   */
  private static final int[] middlePattern = { 1, 1, 3 };

  /**
   * Bar/space width patterns of the digits 0 to 9.
   */
  private static int[][] digitPatterns = {

  {1, 1, 3, 3, 1},
  {3, 1, 1, 1, 3},
  {1, 3, 1, 1, 3},
  {3, 3, 1, 1, 1},
  {1, 1, 3, 1, 3},
  {3, 1, 3, 1, 1},
  {1, 3, 3, 1, 1},
  {1, 1, 1, 3, 3},
  {3, 1, 1, 3, 1},
  {1, 3, 1, 3, 1} };

  /**
   * Holds the narrow width in pixels from the last start guard. decodeRow sets it and
   * validateQuietZone reads it, so one instance must not decode two rows at once.
   */
  private int lastRowIndex = -1;

  @Override
  public DecodeResult decodeRow(int rowNumber, BitArray row, Hashtable hints)
      throws FormatException, ReaderException {
    // The start guard is four narrow elements, so a quarter of its width is the narrow width. For
    // example, a 12 pixel guard gives 3.
    int[] startRange = findGuardPattern(row, findFirstBlackBit(row), startEndPattern);
    // width of a narrow line
    lastRowIndex = (startRange[1] - startRange[0]) >> 2;
    // The quiet zone must be at least 10 narrow widths of white inside the row, 30 pixels for a
    // width of 3. Reaching index 0 first leaves nLineInfo above zero and throws.
    validateQuietZone(row, startRange[0]);
    // decodeEnd reverses the row in place and restores it in its finally block, so the row is back
    // in forward order before decodeDigits reads it, even if the end guard is not found.
    int[] endRange = decodeEnd(row);

    // Decode the contents into a StringBuffer
    StringBuffer result = new StringBuffer(20);
    decodeDigits(row, startRange[1], endRange[0], result);

    String resultString = result.toString();

    // Caller-supplied lengths replace the defaults entirely rather than adding to them.
    int[] allowedLengths = null;
    if (hints != null) {
      allowedLengths = (int[]) hints.get(InteractionMode.ALLOWED_LENGTHS);
    }
    if (allowedLengths == null) {
      allowedLengths = BarcodeReader.allowedLengths;
    }

    // To avoid false positives with 2D barcodes (and other patterns), the
    // decoded string must have one of the allowed lengths
    boolean lengthOK = false;
    int length = resultString.length();
    for (int i = 0; i < allowedLengths.length; i++) {
      if (length == allowedLengths[i]) {
        lengthOK = true;
        break;
      }
    }
    if (!lengthOK) {
      throw FormatException.getFormatInstance();
    }

    // The points mark the end of the start guard and the start of the end guard on this row.
    return new DecodeResult(resultString, null, // no natural byte
        // representation for these
        // barcodes
        new ResultPoint[] { new ResultPoint(startRange[1], rowNumber), new ResultPoint(endRange[0], rowNumber) },
        BarcodeFormat.ITF);
  }

  private void validateQuietZone(BitArray row,int nStartIndex) throws ReaderException {
    int nLineInfo = lastRowIndex * 10;
    for (int i = nStartIndex - 1; nLineInfo > 0 && i >= 0; i--) {
      if ((row.bits[i >> 5] & (1 << (i & 0x1f))) == 0) {
        nLineInfo--;
      } else {
        break;
      }
    }
    if (nLineInfo != 0) {
      throw ReaderException.getInstance();
    }
  }

  /**
   * @param row
   *          row of black/white values to search
   * @return index of the first black pixel of row
   * @throws ReaderException
   *           Reader Exception
   */
  private static int findFirstBlackBit(BitArray row) throws ReaderException {
    int size = row.size;
    int pos = 0;
    while (pos < size) {
      if ((row.bits[pos >> 5] & (1 << (pos & 0x1f))) != 0) {
        break;
      }
      pos++;
    }
    if (pos == size) {
      throw ReaderException.getInstance();
    }
    return pos;
  }

  /**
   * @param row
   *          row of black/white values to search
   * @return int[] start/end offset of the end pattern
   * @throws ReaderException
   *           Reader Exception
   */
  private int[] decodeEnd(BitArray row) throws ReaderException {
    // For convenience, reverse the row and then
    // search from 'the start' for the end block
    row.reverse();
    try {
      int endStart = findFirstBlackBit(row);
      // In the reversed row the end guard reads as narrow bar, narrow space, wide bar (1,1,3), so
      // in forward order it is 3,1,1 and ends the row.
      int[] endPattern = findGuardPattern(row, endStart, middlePattern);

      // The start & end patterns must be pre/post fixed by a quiet zone.
      // This
      // zone must be at least 10 times the width of a narrow line.
      validateQuietZone(row, endPattern[0]);

      // Now recalculate the indices of where the 'endblock' starts &
      // stops
      // to
      // accommodate
      // the reversed nature of the search
      int temp = endPattern[0];
      // Maps the reversed half-open range back to forward indices. For example, with size 100, a
      // reversed range of 2 to 7 becomes 93 to 98.
      endPattern[0] = row.size - endPattern[1];
      endPattern[1] = row.size - temp;

      return endPattern;
    } finally {
      // Put the row back the right way.
      row.reverse();
    }
  }

  /**
   * @param row
   *          row of black/white values to search
   * @param rowOffset
   *          position to start search
   * @param pattern
   *          pattern of counts of number of black and white pixels that are
   *          being searched for as a pattern
   * @return start/end horizontal offset of guard pattern, as an array of two
   *         ints
   * @throws ReaderException
   *           if pattern is not found
   */
  private static int[] findGuardPattern(BitArray row, int rowOffset, int[] pattern) throws ReaderException {
    int patternLength = pattern.length;
    int[] counters = new int[patternLength];
    int width = row.size;
    boolean isWhite = false;
    int counterPosition = 0;
    int patternStart = rowOffset;
    for (int x = rowOffset; x < width; x++) {
      boolean pixel = (row.bits[x >> 5] & (1 << (x & 0x1f))) != 0;
      // This is true while the pixel has the colour of the run being counted. Counting starts on
      // black at rowOffset.
      if (pixel ^ isWhite) {
        counters[counterPosition]++;
      } else {
        if (counterPosition == patternLength - 1) {
          // When the last run of the window is complete, the whole window is tested. On a miss,
          // the window slides by one bar and space pair, so it always starts on a black run and
          // patternStart stays on that run.
          if (patternMatchVariance(counters, pattern, 204) < 107) {
            return new int[] { patternStart, x };
          }
          patternStart += counters[0] + counters[1];
          for (int i = 2; i < patternLength; i++) {
            counters[i - 2] = counters[i];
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
   * @param row
   *          row of black/white values to decode
   * @param payloadStart
   *          offset of start of payload
   * @param payloadEnd
   *          offset of end of payload
   * @param resultString
   *          {@link StringBuffer} to append decoded chars to
   * @throws ReaderException
   *           if decoding could not complete successfully
   */
  private static void decodeDigits(BitArray row, int payloadStart, int payloadEnd, StringBuffer resultString)
      throws ReaderException {

    int[] counters = new int[10];
    int[] counter1 = new int[5];
    int[] counter2 = new int[5];
    // Each pass consumes ten runs. The bars encode one digit and the interleaved spaces the next,
    // so the result always has an even length.
    while (payloadStart < payloadEnd) {

      // Get 10 runs of black/white.
      recordPattern(row, payloadStart, counters);
      // Split them into each step.
      for (int i = 0; i < 5; i++) {
        counter1[i] = counters[2 * i];
        counter2[i] = counters[2 * i + 1];
      }

      // Decode this step - and the next one.
      resultString.append((char) (decodeDigit(counter1) + '0'));
      resultString.append((char) (decodeDigit(counter2) + '0'));

      // Advance to the next unprocessed pixel,
      // past the ten runs just decoded.
      for (int i = 0; i < 10; i++) {
        payloadStart += counters[i];
      }
    }
  }

  /**
   * @param counters
   *          array of counters holding counts of black/white values of each
   *          digit
   * @return the decoded digit
   * @throws ReaderException
   *           if digit cannot be decoded
   */
  private static int decodeDigit(int[] counters) throws ReaderException {
    // A digit is accepted only below variance 107. Because the comparison is strict, on a tie the
    // lower digit wins.
    int maxVariance = 107;
    int bestVariance = maxVariance;
    int bestMatch = -1;
    int max = digitPatterns.length;
    for (int i = 0; i < max; i++) {
      int pattern[] = digitPatterns[i];
      int variance = patternMatchVariance(counters, pattern, 204);
      if (variance < bestVariance) {
        bestVariance = variance;
        bestMatch = i;
      }
    }
    if (bestMatch >= 0) {
      return bestMatch;
    } else {
      throw ReaderException.getInstance();
    }
  }

}
