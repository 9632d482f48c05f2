package app.res;

import com.google.zxing.common.BitSource;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Reads the text of a Data Matrix symbol from its data codewords: ASCII (with digit pairs), and
 * the C40, Text, ANSI X12, EDIFACT and Base 256 encodations latched to from it. Reading the bits
 * is handed on to com.google.zxing's BitSource.
 */
public final class DecodedData {

	private static final char[] C40_BASIC_SET_CHARS = "*** 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private static final char[] C40_SHIFT2_SET_CHARS = "!\"#$%&'()*+,-./:;<=>?@[\\]^_".toCharArray();
	private static final char[] TEXT_BASIC_SET_CHARS = "*** 0123456789abcdefghijklmnopqrstuvwxyz".toCharArray();
	private static final char[] TEXT_SHIFT3_SET_CHARS = "`ABCDEFGHIJKLMNOPQRSTUVWXYZ{|}~\u007f".toCharArray();

	private static final int PAD_ENCODE = 0;
	private static final int ASCII_ENCODE = 1;
	private static final int C40_ENCODE = 2;
	private static final int TEXT_ENCODE = 3;
	private static final int ANSIX12_ENCODE = 4;
	private static final int EDIFACT_ENCODE = 5;
	private static final int BASE256_ENCODE = 6;

	private DecodedData() {
	}

	public static DecoderResult fromBytes(byte[] bytes) throws FormatException {
		BitSource bits = new BitSource(bytes);
		StringBuffer result = new StringBuffer(100);
		StringBuffer resultTrailer = new StringBuffer(0);
		Vector byteSegments = new Vector(1);
		int mode = ASCII_ENCODE;
		try {
			do {
				if (mode == ASCII_ENCODE) {
					mode = decodeAsciiSegment(bits, result, resultTrailer);
				} else {
					switch (mode) {
						case C40_ENCODE:
							decodeC40OrTextSegment(bits, result, C40_BASIC_SET_CHARS, false);
							break;
						case TEXT_ENCODE:
							decodeC40OrTextSegment(bits, result, TEXT_BASIC_SET_CHARS, true);
							break;
						case ANSIX12_ENCODE:
							decodeAnsiX12Segment(bits, result);
							break;
						case EDIFACT_ENCODE:
							decodeEdifactSegment(bits, result);
							break;
						case BASE256_ENCODE:
							decodeBase256Segment(bits, result, byteSegments);
							break;
						default:
							throw FormatException.getFormatInstance();
					}
					mode = ASCII_ENCODE;
				}
			} while (mode != PAD_ENCODE && bits.available() > 0);
		} catch (IllegalArgumentException e) {
			// Reading past the end of the codewords.
			throw FormatException.getFormatInstance();
		}
		if (resultTrailer.length() > 0) {
			result.append(resultTrailer);
		}
		return new DecoderResult(bytes, result.toString(), byteSegments.isEmpty() ? null : byteSegments, null);
	}

	private static int decodeAsciiSegment(BitSource bits, StringBuffer result, StringBuffer resultTrailer) throws FormatException {
		boolean upperShift = false;
		do {
			int oneByte = bits.readBits(8);
			if (oneByte == 0) {
				throw FormatException.getFormatInstance();
			} else if (oneByte <= 128) {
				// ASCII value + 1
				if (upperShift) {
					oneByte += 128;
				}
				result.append((char) (oneByte - 1));
				return ASCII_ENCODE;
			} else if (oneByte == 129) {
				return PAD_ENCODE;
			} else if (oneByte <= 229) {
				// Two digits 00 to 99, + 130
				int value = oneByte - 130;
				if (value < 10) {
					result.append('0');
				}
				result.append(value);
			} else if (oneByte == 230) {
				return C40_ENCODE;
			} else if (oneByte == 231) {
				return BASE256_ENCODE;
			} else if (oneByte == 232) {
				// FNC1
				result.append((char) 29);
			} else if (oneByte == 233 || oneByte == 234 || oneByte == 241) {
				// Structured append, reader programming and ECI are not needed for the text.
			} else if (oneByte == 235) {
				upperShift = true;
			} else if (oneByte == 236) {
				result.append("[)>\u001E05\u001D");
				resultTrailer.insert(0, "\u001E\u0004");
			} else if (oneByte == 237) {
				result.append("[)>\u001E06\u001D");
				resultTrailer.insert(0, "\u001E\u0004");
			} else if (oneByte == 238) {
				return ANSIX12_ENCODE;
			} else if (oneByte == 239) {
				return TEXT_ENCODE;
			} else if (oneByte == 240) {
				return EDIFACT_ENCODE;
			} else if (oneByte != 254 || bits.available() != 0) {
				// 242 and above are not used in ASCII, except a last 254 (an unneeded unlatch).
				throw FormatException.getFormatInstance();
			}
		} while (bits.available() > 0);
		return ASCII_ENCODE;
	}

	/** Three values from two codewords: (c1 * 1600) + (c2 * 40) + c3 + 1. */
	private static void parseTwoBytes(int firstByte, int secondByte, int[] result) {
		int fullBitValue = (firstByte << 8) + secondByte - 1;
		int temp = fullBitValue / 1600;
		result[0] = temp;
		fullBitValue -= temp * 1600;
		temp = fullBitValue / 40;
		result[1] = temp;
		result[2] = fullBitValue - temp * 40;
	}

	/**
	 * C40 (upper case basic set) and Text (lower case basic set) share their shift sets, except that
	 * Text's shift 3 set holds the upper case letters.
	 */
	private static void decodeC40OrTextSegment(BitSource bits, StringBuffer result, char[] basicSet, boolean text)
			throws FormatException {
		boolean upperShift = false;
		int[] cValues = new int[3];
		int shift = 0;
		do {
			// A single last codeword is ASCII.
			if (bits.available() == 8) {
				return;
			}
			int firstByte = bits.readBits(8);
			if (firstByte == 254) {
				return;
			}
			parseTwoBytes(firstByte, bits.readBits(8), cValues);
			for (int i = 0; i < 3; i++) {
				int cValue = cValues[i];
				char c;
				switch (shift) {
					case 0:
						if (cValue < 3) {
							shift = cValue + 1;
							continue;
						}
						if (cValue >= basicSet.length) {
							throw FormatException.getFormatInstance();
						}
						c = basicSet[cValue];
						break;
					case 1:
						c = (char) cValue;
						break;
					case 2:
						if (cValue < C40_SHIFT2_SET_CHARS.length) {
							c = C40_SHIFT2_SET_CHARS[cValue];
						} else if (cValue == 27) {
							// FNC1
							result.append((char) 29);
							shift = 0;
							continue;
						} else if (cValue == 30) {
							upperShift = true;
							shift = 0;
							continue;
						} else {
							throw FormatException.getFormatInstance();
						}
						break;
					case 3:
						if (text) {
							if (cValue >= TEXT_SHIFT3_SET_CHARS.length) {
								throw FormatException.getFormatInstance();
							}
							c = TEXT_SHIFT3_SET_CHARS[cValue];
						} else {
							c = (char) (cValue + 96);
						}
						break;
					default:
						throw FormatException.getFormatInstance();
				}
				if (upperShift) {
					c += 128;
					upperShift = false;
				}
				result.append(c);
				shift = 0;
			}
		} while (bits.available() > 0);
	}

	private static void decodeAnsiX12Segment(BitSource bits, StringBuffer result) throws FormatException {
		int[] cValues = new int[3];
		do {
			if (bits.available() == 8) {
				return;
			}
			int firstByte = bits.readBits(8);
			if (firstByte == 254) {
				return;
			}
			parseTwoBytes(firstByte, bits.readBits(8), cValues);
			for (int i = 0; i < 3; i++) {
				int cValue = cValues[i];
				if (cValue == 0) {
					result.append('\r');
				} else if (cValue == 1) {
					result.append('*');
				} else if (cValue == 2) {
					result.append('>');
				} else if (cValue == 3) {
					result.append(' ');
				} else if (cValue < 14) {
					result.append((char) (cValue + 44));
				} else if (cValue < 40) {
					result.append((char) (cValue + 51));
				} else {
					throw FormatException.getFormatInstance();
				}
			}
		} while (bits.available() > 0);
	}

	/** Four 6-bit values per three codewords; 0x1F unlatches. */
	private static void decodeEdifactSegment(BitSource bits, StringBuffer result) {
		do {
			// Two codewords or fewer left are ASCII.
			if (bits.available() <= 16) {
				return;
			}
			for (int i = 0; i < 4; i++) {
				int edifactValue = bits.readBits(6);
				if (edifactValue == 0x1F) {
					int bitsLeft = 8 - bits.getBitOffset();
					if (bitsLeft != 8) {
						bits.readBits(bitsLeft);
					}
					return;
				}
				if ((edifactValue & 0x20) == 0) {
					edifactValue |= 0x40;
				}
				result.append((char) edifactValue);
			}
		} while (bits.available() > 0);
	}

	/** A length and that many bytes, each codeword randomized by its position. */
	private static void decodeBase256Segment(BitSource bits, StringBuffer result, Vector byteSegments) throws FormatException {
		int codewordPosition = 1 + bits.getByteOffset();
		int d1 = unrandomize255State(bits.readBits(8), codewordPosition++);
		int count;
		if (d1 == 0) {
			count = bits.available() / 8;
		} else if (d1 < 250) {
			count = d1;
		} else {
			count = 250 * (d1 - 249) + unrandomize255State(bits.readBits(8), codewordPosition++);
		}
		if (count < 0) {
			throw FormatException.getFormatInstance();
		}
		byte[] bytes = new byte[count];
		for (int i = 0; i < count; i++) {
			if (bits.available() < 8) {
				throw FormatException.getFormatInstance();
			}
			bytes[i] = (byte) unrandomize255State(bits.readBits(8), codewordPosition++);
		}
		byteSegments.addElement(bytes);
		result.append(new String(bytes, StandardCharsets.ISO_8859_1));
	}

	private static int unrandomize255State(int randomizedBase256Codeword, int base256CodewordPosition) {
		int pseudoRandomNumber = ((149 * base256CodewordPosition) % 255) + 1;
		int tempVariable = randomizedBase256Codeword - pseudoRandomNumber;
		return tempVariable >= 0 ? tempVariable : tempVariable + 256;
	}
}
