package app.res;

import com.google.zxing.common.BitSource;
import com.google.zxing.common.CharacterSetECI;
import com.google.zxing.common.StringUtils;

import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the text of a QR code from its data codewords: a sequence of segments, each a 4-bit mode,
 * a character count and the characters (numeric, alphanumeric, byte, kanji), plus ECI and FNC1
 * markers. Reading bits, the ECI character sets and the guess of a byte segment's encoding are
 * handed on to com.google.zxing.
 */
public final class BitStreamDecoder {

	private static final char[] ALPHANUMERIC_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:".toCharArray();
	private static final int GB2312_SUBSET = 1;

	private static final int TERMINATOR = 0x00;
	private static final int NUMERIC = 0x01;
	private static final int ALPHANUMERIC = 0x02;
	private static final int STRUCTURED_APPEND = 0x03;
	private static final int BYTE = 0x04;
	private static final int FNC1_FIRST_POSITION = 0x05;
	private static final int ECI = 0x07;
	private static final int KANJI = 0x08;
	private static final int FNC1_SECOND_POSITION = 0x09;
	private static final int HANZI = 0x0D;

	private BitStreamDecoder() {
	}

	public static DecoderResult decode(byte[] bytes, QrVersion version, ErrorCorrectionLevel ecLevel, Hashtable hints)
			throws FormatException {
		BitSource bits = new BitSource(bytes);
		StringBuilder result = new StringBuilder(50);
		Vector byteSegments = new Vector(1);
		Charset currentCharset = null;
		boolean fc1InEffect = false;
		int mode;
		try {
			do {
				mode = bits.available() < 4 ? TERMINATOR : bits.readBits(4);
				switch (mode) {
					case TERMINATOR:
						break;
					case FNC1_FIRST_POSITION:
					case FNC1_SECOND_POSITION:
						fc1InEffect = true;
						break;
					case STRUCTURED_APPEND:
						// The symbol's position in the sequence and the parity are not needed here.
						if (bits.available() < 16) {
							throw FormatException.getFormatInstance();
						}
						bits.readBits(16);
						break;
					case ECI:
						CharacterSetECI eci = CharacterSetECI.getCharacterSetECIByValue(parseEciValue(bits));
						if (eci == null) {
							throw FormatException.getFormatInstance();
						}
						currentCharset = eci.getCharset();
						break;
					case HANZI:
						int subset = bits.readBits(4);
						int hanziCount = bits.readBits(characterCountBits(KANJI, version));
						if (subset == GB2312_SUBSET) {
							decodeHanziSegment(bits, result, hanziCount);
						}
						break;
					case NUMERIC:
					case ALPHANUMERIC:
					case BYTE:
					case KANJI:
						int count = bits.readBits(characterCountBits(mode, version));
						if (mode == NUMERIC) {
							decodeNumericSegment(bits, result, count);
						} else if (mode == ALPHANUMERIC) {
							decodeAlphanumericSegment(bits, result, count, fc1InEffect);
						} else if (mode == BYTE) {
							decodeByteSegment(bits, result, count, currentCharset, byteSegments);
						} else {
							decodeKanjiSegment(bits, result, count);
						}
						break;
					default:
						throw FormatException.getFormatInstance();
				}
			} while (mode != TERMINATOR);
		} catch (IllegalArgumentException e) {
			// Reading past the end of the codewords.
			throw FormatException.getFormatInstance();
		} catch (com.google.zxing.FormatException e) {
			throw FormatException.getFormatInstance();
		}
		return new DecoderResult(bytes, result.toString(), byteSegments.isEmpty() ? null : byteSegments, ecLevel);
	}

	/** The width of the character count of a segment: it grows at versions 10 and 27. */
	private static int characterCountBits(int mode, QrVersion version) {
		int number = version.versionNumber;
		int offset = number <= 9 ? 0 : number <= 26 ? 1 : 2;
		switch (mode) {
			case NUMERIC:
				return new int[] {10, 12, 14}[offset];
			case ALPHANUMERIC:
				return new int[] {9, 11, 13}[offset];
			case BYTE:
				return new int[] {8, 16, 16}[offset];
			default:
				return new int[] {8, 10, 12}[offset];
		}
	}

	/** Two bytes a character, in GB2312 packed into 13 bits. */
	private static void decodeHanziSegment(BitSource bits, StringBuilder result, int count) throws FormatException {
		if (count * 13 > bits.available()) {
			throw FormatException.getFormatInstance();
		}
		byte[] buffer = new byte[2 * count];
		int offset = 0;
		while (count > 0) {
			int twoBytes = bits.readBits(13);
			int assembledTwoBytes = ((twoBytes / 0x060) << 8) | (twoBytes % 0x060);
			assembledTwoBytes += assembledTwoBytes < 0x00A00 ? 0x0A1A1 : 0x0A6A1;
			buffer[offset] = (byte) ((assembledTwoBytes >> 8) & 0xFF);
			buffer[offset + 1] = (byte) (assembledTwoBytes & 0xFF);
			offset += 2;
			count--;
		}
		result.append(new String(buffer, StringUtils.GB2312_CHARSET));
	}

	/** Two bytes a character, in Shift_JIS packed into 13 bits. */
	private static void decodeKanjiSegment(BitSource bits, StringBuilder result, int count) throws FormatException {
		if (count * 13 > bits.available()) {
			throw FormatException.getFormatInstance();
		}
		byte[] buffer = new byte[2 * count];
		int offset = 0;
		while (count > 0) {
			int twoBytes = bits.readBits(13);
			int assembledTwoBytes = ((twoBytes / 0x0C0) << 8) | (twoBytes % 0x0C0);
			assembledTwoBytes += assembledTwoBytes < 0x01F00 ? 0x08140 : 0x0C140;
			buffer[offset] = (byte) (assembledTwoBytes >> 8);
			buffer[offset + 1] = (byte) assembledTwoBytes;
			offset += 2;
			count--;
		}
		result.append(new String(buffer, StringUtils.SHIFT_JIS_CHARSET));
	}

	/** count bytes, in the ECI's character set or else in the encoding they look to be in. */
	private static void decodeByteSegment(BitSource bits, StringBuilder result, int count, Charset charset, Vector byteSegments)
			throws FormatException {
		if (8 * count > bits.available()) {
			throw FormatException.getFormatInstance();
		}
		byte[] readBytes = new byte[count];
		for (int i = 0; i < count; i++) {
			readBytes[i] = (byte) bits.readBits(8);
		}
		if (charset == null) {
			charset = StringUtils.guessCharset(readBytes, null);
		}
		result.append(new String(readBytes, charset));
		byteSegments.addElement(readBytes);
	}

	private static char toAlphaNumericChar(int value) throws FormatException {
		if (value >= ALPHANUMERIC_CHARS.length) {
			throw FormatException.getFormatInstance();
		}
		return ALPHANUMERIC_CHARS[value];
	}

	/** Two characters in 11 bits, a last odd one in 6. Under FNC1, "%" stands for GS and "%%" for "%". */
	private static void decodeAlphanumericSegment(BitSource bits, StringBuilder result, int count, boolean fc1InEffect)
			throws FormatException {
		int start = result.length();
		while (count > 1) {
			if (bits.available() < 11) {
				throw FormatException.getFormatInstance();
			}
			int nextTwoCharsBits = bits.readBits(11);
			result.append(toAlphaNumericChar(nextTwoCharsBits / 45));
			result.append(toAlphaNumericChar(nextTwoCharsBits % 45));
			count -= 2;
		}
		if (count == 1) {
			if (bits.available() < 6) {
				throw FormatException.getFormatInstance();
			}
			result.append(toAlphaNumericChar(bits.readBits(6)));
		}
		if (fc1InEffect) {
			for (int i = start; i < result.length(); i++) {
				if (result.charAt(i) == '%') {
					if (i < result.length() - 1 && result.charAt(i + 1) == '%') {
						result.deleteCharAt(i + 1);
					} else {
						result.setCharAt(i, (char) 0x1D);
					}
				}
			}
		}
	}

	/** Three digits in 10 bits, a last pair in 7 and a last single digit in 4. */
	private static void decodeNumericSegment(BitSource bits, StringBuilder result, int count) throws FormatException {
		while (count >= 3) {
			if (bits.available() < 10) {
				throw FormatException.getFormatInstance();
			}
			int threeDigitsBits = bits.readBits(10);
			if (threeDigitsBits >= 1000) {
				throw FormatException.getFormatInstance();
			}
			result.append(toAlphaNumericChar(threeDigitsBits / 100));
			result.append(toAlphaNumericChar((threeDigitsBits / 10) % 10));
			result.append(toAlphaNumericChar(threeDigitsBits % 10));
			count -= 3;
		}
		if (count == 2) {
			if (bits.available() < 7) {
				throw FormatException.getFormatInstance();
			}
			int twoDigitsBits = bits.readBits(7);
			if (twoDigitsBits >= 100) {
				throw FormatException.getFormatInstance();
			}
			result.append(toAlphaNumericChar(twoDigitsBits / 10));
			result.append(toAlphaNumericChar(twoDigitsBits % 10));
		} else if (count == 1) {
			if (bits.available() < 4) {
				throw FormatException.getFormatInstance();
			}
			int digitBits = bits.readBits(4);
			if (digitBits >= 10) {
				throw FormatException.getFormatInstance();
			}
			result.append(toAlphaNumericChar(digitBits));
		}
	}

	/** An ECI designator of 1, 2 or 3 bytes, told apart by its leading bits 0, 10 and 110. */
	private static int parseEciValue(BitSource bits) throws FormatException {
		int firstByte = bits.readBits(8);
		if ((firstByte & 0x80) == 0) {
			return firstByte & 0x7F;
		}
		if ((firstByte & 0xC0) == 0x80) {
			int secondByte = bits.readBits(8);
			return ((firstByte & 0x3F) << 8) | secondByte;
		}
		if ((firstByte & 0xE0) == 0xC0) {
			int secondThirdBytes = bits.readBits(16);
			return ((firstByte & 0x1F) << 16) | secondThirdBytes;
		}
		throw FormatException.getFormatInstance();
	}
}
