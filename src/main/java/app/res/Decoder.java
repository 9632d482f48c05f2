/*
 * Walks the codeword array from index 1 and dispatches on each latch. Every compaction helper
 * takes the index after its latch, appends to one shared StringBuilder and returns the index of
 * the next latch or the end. Text compaction collects sub-mode values, then runs a state machine
 * over the alpha, lower, mixed and punctuation sub-modes. Byte compaction unpacks base-900 groups
 * into six bytes; numeric compaction turns groups into digits with BigInteger. Malformed input
 * ends in the shared FormatException.
 */
package app.res;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Reads the text of a PDF417 symbol from its codewords: codeword 0 counts the data codewords,
 * which follow in text, byte and numeric compaction, switched by the latch codewords 900 to 924.
 */
public final class Decoder {

	private static final int TEXT_COMPACTION_MODE_LATCH = 900;
	private static final int BYTE_COMPACTION_MODE_LATCH = 901;
	private static final int NUMERIC_COMPACTION_MODE_LATCH = 902;
	private static final int MODE_SHIFT_TO_BYTE_COMPACTION_MODE = 913;
	private static final int MACRO_PDF417_TERMINATOR = 922;
	private static final int BEGIN_MACRO_PDF417_OPTIONAL_FIELD = 923;
	private static final int BYTE_COMPACTION_MODE_LATCH_6 = 924;
	private static final int BEGIN_MACRO_PDF417_CONTROL_BLOCK = 928;
	private static final int MAX_NUMERIC_CODEWORDS = 15;

	private static final int ALPHA = 0;
	private static final int LOWER = 1;
	private static final int MIXED = 2;
	private static final int PUNCT = 3;
	private static final int ALPHA_SHIFT = 4;
	private static final int PUNCT_SHIFT = 5;

	/**
	 * Values mean different things in different sub-modes: 27 is LL in alpha and mixed but AS in
	 * lower, 28 is ML or AL, and 29 is PS or PAL.
	 */
	private static final int PL = 25;
	private static final int LL = 27;
	private static final int AS = 27;
	private static final int ML = 28;
	private static final int AL = 28;
	private static final int PS = 29;
	private static final int PAL = 29;

	private static final char[] PUNCT_CHARS = ";<>@[\\]_`~!\r\t,:\n-.$/\"|*()?{}'".toCharArray();
	private static final char[] MIXED_CHARS = "0123456789&\r\t,:#-.$/+%*=^".toCharArray();
	private static final BigInteger NINE_HUNDRED = BigInteger.valueOf(900);

	private Decoder() {
	}

	public static DecoderResult decode(int[] codewords) throws FormatException {
		StringBuilder result = new StringBuilder(100);
		int codeIndex = 1;
		// codewords[0] serves as the exclusive end index of the data.
		while (codeIndex < codewords[0]) {
			int code = codewords[codeIndex++];
			switch (code) {
				case TEXT_COMPACTION_MODE_LATCH:
					codeIndex = textCompaction(codewords, codeIndex, result);
					break;
				case BYTE_COMPACTION_MODE_LATCH:
				case BYTE_COMPACTION_MODE_LATCH_6:
					codeIndex = byteCompaction(code, codewords, codeIndex, result);
					if (codeIndex < 0) {
						throw FormatException.getFormatInstance();
					}
					break;
				case MODE_SHIFT_TO_BYTE_COMPACTION_MODE:
					if (codeIndex >= codewords[0]) {
						throw FormatException.getFormatInstance();
					}
					// Outside text compaction, 913 makes the next codeword a single character,
					// appended as the char of its value.
					result.append((char) codewords[codeIndex++]);
					break;
				case NUMERIC_COMPACTION_MODE_LATCH:
					codeIndex = numericCompaction(codewords, codeIndex, result);
					break;
				case BEGIN_MACRO_PDF417_CONTROL_BLOCK:
				case BEGIN_MACRO_PDF417_OPTIONAL_FIELD:
				case MACRO_PDF417_TERMINATOR:
					// The macro control block (which symbol of a sequence this is) ends the data.
					codeIndex = codewords[0];
					break;
				default:
					// Data start in text compaction, alpha sub-mode.
					codeIndex = textCompaction(codewords, codeIndex - 1, result);
					break;
			}
		}
		// A symbol that yields no characters, such as one with only macro codewords, is a format
		// error.
		if (result.length() == 0) {
			throw FormatException.getFormatInstance();
		}
		return new DecoderResult(null, result.toString(), null, null);
	}

	private static boolean endsCompaction(int code) {
		return code == TEXT_COMPACTION_MODE_LATCH || code == BYTE_COMPACTION_MODE_LATCH || code == NUMERIC_COMPACTION_MODE_LATCH
				|| code == BYTE_COMPACTION_MODE_LATCH_6 || code == BEGIN_MACRO_PDF417_CONTROL_BLOCK
				|| code == BEGIN_MACRO_PDF417_OPTIONAL_FIELD || code == MACRO_PDF417_TERMINATOR;
	}

	/** Two sub-mode values per codeword (code / 30, code % 30); 913 carries one byte. */
	private static int textCompaction(int[] codewords, int codeIndex, StringBuilder result) {
		// Each codeword gives at most two values, so twice the codewords left bounds both arrays;
		// byteCompactionData is read only at 913 positions.
		int[] textCompactionData = new int[(codewords[0] - codeIndex) << 1];
		int[] byteCompactionData = new int[(codewords[0] - codeIndex) << 1];
		int index = 0;
		boolean end = false;
		while (codeIndex < codewords[0] && !end) {
			int code = codewords[codeIndex++];
			// Values below 900 split as code / 30 and code % 30: 61 gives 2 and 1, which alpha
			// reads as C then B. Codewords of 900 and above that are neither 913 nor a latch are
			// skipped.
			if (code < TEXT_COMPACTION_MODE_LATCH) {
				textCompactionData[index] = code / 30;
				textCompactionData[index + 1] = code % 30;
				index += 2;
			} else if (code == MODE_SHIFT_TO_BYTE_COMPACTION_MODE) {
				// A 913 at the very end has no byte to carry and is dropped.
				if (codeIndex < codewords[0]) {
					textCompactionData[index] = MODE_SHIFT_TO_BYTE_COMPACTION_MODE;
					byteCompactionData[index] = codewords[codeIndex++];
					index++;
				}
			} else if (endsCompaction(code)) {
				// Steps back onto the latch so decode's loop dispatches it.
				codeIndex--;
				end = true;
			}
		}
		decodeTextCompaction(textCompactionData, byteCompactionData, index, result);
		return codeIndex;
	}

	private static void decodeTextCompaction(int[] textCompactionData, int[] byteCompactionData, int length, StringBuilder result) {
		int subMode = ALPHA;
		int priorToShiftMode = ALPHA;
		for (int i = 0; i < length; i++) {
			int subModeCh = textCompactionData[i];
			if (subModeCh == MODE_SHIFT_TO_BYTE_COMPACTION_MODE) {
				result.append((char) byteCompactionData[i]);
				continue;
			}
			// ch stays 0 for sub-mode switches, and 0 is never appended.
			char ch = 0;
			switch (subMode) {
				case ALPHA:
					if (subModeCh < 26) {
						ch = (char) ('A' + subModeCh);
					} else if (subModeCh == 26) {
						ch = ' ';
					} else if (subModeCh == LL) {
						subMode = LOWER;
					} else if (subModeCh == ML) {
						subMode = MIXED;
					} else if (subModeCh == PS) {
						// A shift remembers the current sub-mode; the next value is read in the
						// shift mode, and then the remembered sub-mode returns.
						priorToShiftMode = subMode;
						subMode = PUNCT_SHIFT;
					}
					break;
				case LOWER:
					if (subModeCh < 26) {
						ch = (char) ('a' + subModeCh);
					} else if (subModeCh == 26) {
						ch = ' ';
					} else if (subModeCh == AS) {
						priorToShiftMode = subMode;
						subMode = ALPHA_SHIFT;
					} else if (subModeCh == ML) {
						subMode = MIXED;
					} else if (subModeCh == PS) {
						priorToShiftMode = subMode;
						subMode = PUNCT_SHIFT;
					}
					break;
				case MIXED:
					if (subModeCh < PL) {
						ch = MIXED_CHARS[subModeCh];
					} else if (subModeCh == PL) {
						subMode = PUNCT;
					} else if (subModeCh == 26) {
						ch = ' ';
					} else if (subModeCh == LL) {
						subMode = LOWER;
					} else if (subModeCh == AL) {
						subMode = ALPHA;
					} else if (subModeCh == PS) {
						priorToShiftMode = subMode;
						subMode = PUNCT_SHIFT;
					}
					break;
				case PUNCT:
					if (subModeCh < PAL) {
						ch = PUNCT_CHARS[subModeCh];
					} else {
						subMode = ALPHA;
					}
					break;
				case ALPHA_SHIFT:
					// The sub-mode is restored first, so a shift covers one value; 27 to 29 while
					// shifted produce nothing.
					subMode = priorToShiftMode;
					if (subModeCh < 26) {
						ch = (char) ('A' + subModeCh);
					} else if (subModeCh == 26) {
						ch = ' ';
					}
					break;
				default:
					// PUNCT_SHIFT
					subMode = priorToShiftMode;
					if (subModeCh < PAL) {
						ch = PUNCT_CHARS[subModeCh];
					} else {
						// 29 while punctuation-shifted latches to alpha instead of returning to
						// the remembered sub-mode.
						subMode = ALPHA;
					}
					break;
			}
			if (ch != 0) {
				result.append(ch);
			}
		}
	}

	/**
	 * Groups of five codewords (base 900) give six bytes. After 901 the byte count is not a multiple
	 * of six, and the last codewords (one to five) are one byte each.
	 */
	private static int byteCompaction(int mode, int[] codewords, int codeIndex, StringBuilder result) {
		int start = codeIndex;
		// The run ends at the first codeword of 900 or more, or at the end of the data.
		while (codeIndex < codewords[0] && codewords[codeIndex] < TEXT_COMPACTION_MODE_LATCH) {
			codeIndex++;
		}
		int count = codeIndex - start;
		int raw = 0;
		if (mode == BYTE_COMPACTION_MODE_LATCH) {
			// After 901, the last count % 5 codewords are single bytes, and a run of exact fives
			// keeps its last five as bytes: 7 codewords give one group and 2 bytes (8 in all), and
			// 10 give one group and 5 bytes.
			raw = count % 5 == 0 ? Math.min(5, count) : count % 5;
		} else if (count % 5 != 0) {
			// After 924 the run must be whole groups of five; -1 marks a malformed run.
			return -1;
		}
		byte[] bytes = new byte[(count - raw) / 5 * 6 + raw];
		int b = 0;
		for (int group = start; group < codeIndex - raw; group += 5) {
			long value = 0;
			for (int k = 0; k < 5; k++) {
				// 900^5 is about 5.9e14, well inside a long.
				value = 900 * value + codewords[group + k];
			}
			// Writes the low six bytes, most significant first: value 256 gives 00 00 00 00 01 00.
			for (int j = 5; j >= 0; j--) {
				bytes[b + j] = (byte) (value & 0xFF);
				value >>= 8;
			}
			b += 6;
		}
		for (int k = codeIndex - raw; k < codeIndex; k++) {
			// The cast keeps only the low byte of each raw codeword.
			bytes[b++] = (byte) codewords[k];
		}
		result.append(new String(bytes, StandardCharsets.ISO_8859_1));
		return codeIndex;
	}

	/** Groups of up to 15 codewords are a base 900 number whose decimal digits follow a leading 1. */
	private static int numericCompaction(int[] codewords, int codeIndex, StringBuilder result) throws FormatException {
		int count = 0;
		BigInteger value = BigInteger.ZERO;
		while (codeIndex < codewords[0]) {
			int code = codewords[codeIndex];
			// Stops at any latch other than 902, so 913, 924 and the macro codewords end the
			// group.
			if (code >= TEXT_COMPACTION_MODE_LATCH && code != NUMERIC_COMPACTION_MODE_LATCH) {
				break;
			}
			codeIndex++;
			if (code == NUMERIC_COMPACTION_MODE_LATCH) {
				// 902 again closes the group and opens a new one.
				count = appendNumber(value, count, result);
				value = BigInteger.ZERO;
				continue;
			}
			value = value.multiply(NINE_HUNDRED).add(BigInteger.valueOf(code));
			count++;
			// A full group of 15 is flushed, and count restarts at the 0 that appendNumber
			// returns.
			if (count == MAX_NUMERIC_CODEWORDS) {
				count = appendNumber(value, count, result);
				value = BigInteger.ZERO;
			}
		}
		// Flushes the last partial group; with count 0 nothing is appended.
		appendNumber(value, count, result);
		return codeIndex;
	}

	private static int appendNumber(BigInteger value, int count, StringBuilder result) throws FormatException {
		if (count > 0) {
			String digits = value.toString();
			// The leading 1 preserves leading zeros: value 1007 has digits "1007" and appends
			// "007".
			if (digits.charAt(0) != '1') {
				throw FormatException.getFormatInstance();
			}
			result.append(digits, 1, digits.length());
		}
		// Always returns 0, so callers reset their count in the same statement.
		return 0;
	}
}
