/*
 * Reads one Code 39 barcode from a single image row. decodeRow scans the row's packed bits for the
 * '*' start pattern, then decodes nine-element characters one after another until the '*' stop
 * pattern. It can verify and strip a mod-43 check character, and returns the text with two end
 * points on that row. narrowWidePattern turns nine run widths into a 9-bit mask of wide elements,
 * and patternToChar maps that mask to a character through the paired tables. A mismatch throws
 * ReaderException; a wrong check character throws ChecksumException.
 */
package app.res;

import java.util.Hashtable;

public final class Code39Reader extends OneDReader {
   private static final char[] ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. *$/+%".toCharArray();
   /**
    * Entry i is compared with the mask from narrowWidePattern and pairs with ALPHABET[i]; both
    * tables hold 44 entries.
    */
   private static int[] CHARACTER_ENCODINGS = new int[]{52, 289, 97, 352, 49, 304, 112, 37, 292, 100, 265, 73, 328, 25, 280, 88, 13, 268, 76, 28, 259, 67, 322, 19, 274, 82, 7, 262, 70, 22, 385, 193, 448, 145, 400, 208, 133, 388, 196, 148, 168, 162, 138, 42};
   private static final int ASTERISK_ENCODING;
   private final boolean useCheckDigit;
   private final boolean extendedMode;

   @Override
   public final DecodeResult decodeRow(int rowNumber, BitArray row, Hashtable hashtable) throws ReaderException, ChecksumException {
      int[] counters = new int[9];
      int lastStart = 0;
      int nextStart = 0;

      int i;
      // skip leading white space
      for(i = row.size; nextStart < i && (row.bits[nextStart >> 5] & 1 << (nextStart & 31)) == 0; ++nextStart) {
         ;
      }

      int counterPosition = 0;
      int pattern = nextStart;

      // counters holds the widths of up to the nine latest alternating runs, and pattern is where
      // the first of them starts.
      for(boolean isWhite = false; nextStart < i; ++nextStart) {
         if (((row.bits[nextStart >> 5] & 1 << (nextStart & 31)) != 0) ^ isWhite) {
            ++counters[counterPosition];
         } else {
            if (counterPosition == 8) {
               // A start is accepted when the nine runs match '*' and the span before them, half
               // the pattern's width long, passes row.isRange.
               if (narrowWidePattern(counters) == ASTERISK_ENCODING && row.isRange(Math.max(0, pattern - (nextStart - pattern) / 2), pattern)) {
                  int[] start = new int[]{pattern, nextStart};
                  lastStart = start[1];

                  for(i = row.size; lastStart < i && (row.bits[lastStart >> 5] & 1 << (lastStart & 31)) == 0; ++lastStart) {
                     ;
                  }

                  StringBuffer result = new StringBuffer(20);
                  int[] charCounters = new int[9];

                  int pos;
                  char decodedChar;
                  // Each pass decodes one character, advances by its nine widths, then skips the
                  // white gap; an invalid mask or an unknown one throws, and decoding ends on '*'.
                  do {
                     recordPattern(row, lastStart, charCounters);
                     int charPattern;
                     if ((charPattern = narrowWidePattern(charCounters)) < 0) {
                        throw ReaderException.getInstance();
                     }

                     decodedChar = patternToChar(charPattern);
                     result.append(decodedChar);
                     pos = lastStart;

                     for(int k = 0; k < 9; ++k) {
                        lastStart += charCounters[k];
                     }

                     for(; lastStart < i && (row.bits[lastStart >> 5] & 1 << (lastStart & 31)) == 0; ++lastStart) {
                        ;
                     }
                  } while(decodedChar != '*');

                  // Drops the stop '*'; the start '*' was never appended because decoding begins
                  // after it.
                  result.deleteCharAt(result.length() - 1);
                  int lastPatternSize = 0;

                  for(int k = 0; k < 9; ++k) {
                     lastPatternSize += charCounters[k];
                  }

                  // Unless the row ends, the white after the stop pattern halved must reach the
                  // pattern width: with width 30, a gap of 59 gives 29 and throws, while 60
                  // passes.
                  if (lastStart != i && (lastStart - pos - lastPatternSize) / 2 < lastPatternSize) {
                     throw ReaderException.getInstance();
                  }

                  // Sums the ALPHABET indices of all but the last character, modulo 43: for "ABL",
                  // A=10 plus B=11 gives 21, ALPHABET[21] is 'L', so the check passes and "AB"
                  // remains.
                  if (this.useCheckDigit) {
                     i = result.length() - 1;
                     if (i < 0) {
                        throw ReaderException.getInstance();
                     }
                     int total = 0;

                     for(int k = 0; k < i; ++k) {
                        total += "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. *$/+%".indexOf(result.charAt(k));
                     }

                     if (result.charAt(i) != ALPHABET[total % 43]) {
                        throw ChecksumException.getChecksumInstance();
                     }

                     result.deleteCharAt(i);
                  }

                  // Start and stop patterns with nothing between them, or only a check character,
                  // are rejected.
                  if (result.length() == 0) {
                     throw ReaderException.getInstance();
                  }

                  String resultString = result.toString();
                  // left is the middle of the start pattern; right is halfway between the stop
                  // pattern's start and lastStart.
                  float left = (float)(start[1] + start[0]) / 2.0F;
                  float right = (float)(lastStart + pos) / 2.0F;
                  ResultPoint[] resultPoints = new ResultPoint[]{new ResultPoint(left, (float)rowNumber), new ResultPoint(right, (float)rowNumber)};
                  BarcodeFormat format = BarcodeFormat.CODE_39;
                  DecodeResult reader = new DecodeResult(resultString, null, resultPoints, format);
                  return reader;
               }

               // Not a start: slide the window by one bar and space pair and keep scanning with
               // seven runs.
               pattern += counters[0] + counters[1];
               System.arraycopy(counters, 2, counters, 0, 7);
               counters[7] = 0;
               counters[8] = 0;
               --counterPosition;
            } else {
               ++counterPosition;
            }

            // The module that changed colour starts a new run of width 1.
            counters[counterPosition] = 1;
            isWhite = !isWhite;
         }
      }

      throw ReaderException.getInstance();
   }

   public Code39Reader() {
      this.useCheckDigit = false;
      this.extendedMode = false;
   }

   public Code39Reader(boolean useCheckDigit) {
      this.useCheckDigit = useCheckDigit;
      this.extendedMode = false;
   }

   private static char patternToChar(int pattern) throws ReaderException {
      for(int i = 0; i < 44; ++i) {
         if (CHARACTER_ENCODINGS[i] == pattern) {
            return ALPHABET[i];
         }
      }

      throw ReaderException.getInstance();
   }

   /**
    * Raises a threshold through the distinct widths until exactly three elements are wider. For
    * [1,3,1,1,3,1,3,1,1], indices 1, 4 and 6 are wide, giving bits 7, 4 and 2, which is 148.
    */
   private static int narrowWidePattern(int[] pattern) {
      int maxNarrowCounter = 0;

      while(true) {
         int minBarWidth = Integer.MAX_VALUE;

         int numWideBars;
         int patternHeight;
         for(numWideBars = 0; numWideBars < 9; ++numWideBars) {
            if ((patternHeight = pattern[numWideBars]) < minBarWidth && patternHeight > maxNarrowCounter) {
               minBarWidth = patternHeight;
            }
         }

         maxNarrowCounter = minBarWidth;
         numWideBars = 0;
         int totalWideBarWidth = 0;
         int wideBarPattern = 0;

         for(minBarWidth = 0; minBarWidth < 9; ++minBarWidth) {
            if ((patternHeight = pattern[minBarWidth]) > maxNarrowCounter) {
               wideBarPattern |= 1 << 8 - minBarWidth;
               ++numWideBars;
               totalWideBarWidth += patternHeight;
            }
         }

         if (numWideBars == 3) {
            for(minBarWidth = 0; minBarWidth < 9 && numWideBars > 0; ++minBarWidth) {
               if (pattern[minBarWidth] > maxNarrowCounter) {
                  --numWideBars;
                  // Rejects the mask if one wide element is at least half of all wide width
                  // together.
                  if (pattern[minBarWidth] << 1 >= totalWideBarWidth) {
                     return -1;
                  }
               }
            }

            return wideBarPattern;
         }

         // Fewer than three wide elements can't become three, so the result is -1; more than three
         // retries with a higher threshold.
         if (numWideBars <= 3) {
            break;
         }
      }

      return -1;
   }

   static {
      // Index 39 of ALPHABET is '*', the start and stop character.
      ASTERISK_ENCODING = CHARACTER_ENCODINGS[39];
   }
}
