/*
 * Decodes a sampled QR code grid, one module per bit. FormatInfo tries every possible data value
 * to turn the two 15-bit copies of the format information into an error correction level and a
 * data mask. Parser checks the grid size, then reads and caches the format information and the
 * version. getCodewords uses both of them. It unmasks the grid in place, then walks the data
 * modules in pairs of columns and gathers the bits into codeword bytes.
 */
package app.res;

/**
 * Holds the reader of a sampled QR code's modules (Parser) and the format information it reads.
 */
public final class FinderPatternFinder {

	private FinderPatternFinder() {
	}

	/** The format information is a 15-bit BCH code of 5 data bits, masked with this value. */
	private static final int FORMAT_INFO_MASK_QR = 0x5412;
	/**
	 * Divisor of the BCH remainder that doDecode computes for each candidate.
	 */
	private static final int FORMAT_INFO_POLY = 0x537;

	/** The error correction level and the data mask of a QR code. */
	public static final class FormatInfo {

		public final ErrorCorrectionLevel errorCorrectionLevel;
		public final int dataMask;

		FormatInfo(int formatInfo) {
			// Bits 3 and 4 of the five data bits give the level and bits 0 to 2 the mask; data 21
			// (binary 10101) gives level bits 2 and mask 5.
			this.errorCorrectionLevel = ErrorCorrectionLevel.forBits((formatInfo >> 3) & 0x03);
			this.dataMask = formatInfo & 0x07;
		}

		/**
		 * Decodes the two copies of the format information: the data whose code is nearest to
		 * either copy, when no more than 3 bits differ. Codes that were not masked are tried too.
		 */
		static FormatInfo decode(int maskedFormatInfo1, int maskedFormatInfo2) {
			FormatInfo formatInfo = doDecode(maskedFormatInfo1, maskedFormatInfo2);
			if (formatInfo != null) {
				return formatInfo;
			}
			// XOR-ing both reads with the mask turns a copy that was read without its mask into
			// one that the masked candidates can match.
			return doDecode(maskedFormatInfo1 ^ FORMAT_INFO_MASK_QR, maskedFormatInfo2 ^ FORMAT_INFO_MASK_QR);
		}

		private static FormatInfo doDecode(int maskedFormatInfo1, int maskedFormatInfo2) {
			// Ties keep the lowest data value, because only a strictly smaller difference replaces
			// the best.
			int bestDifference = Integer.MAX_VALUE;
			int bestFormatInfo = 0;
			for (int data = 0; data < 32; data++) {
				int bits = data << 10;
				int remainder = bits;
				// Divides data << 10 by the polynomial and leaves a 10-bit remainder, which
				// becomes the check bits; data 0 gives remainder 0, so its code is
				// FORMAT_INFO_MASK_QR itself.
				for (int bit = 14; bit >= 10; bit--) {
					if ((remainder & (1 << bit)) != 0) {
						remainder ^= FORMAT_INFO_POLY << (bit - 10);
					}
				}
				int code = (bits | remainder) ^ FORMAT_INFO_MASK_QR;
				// The nearer of the two copies counts, so one damaged copy does not spoil a clean
				// one.
				int difference = Math.min(Integer.bitCount(code ^ maskedFormatInfo1), Integer.bitCount(code ^ maskedFormatInfo2));
				if (difference < bestDifference) {
					bestDifference = difference;
					bestFormatInfo = data;
				}
			}
			return bestDifference <= 3 ? new FormatInfo(bestFormatInfo) : null;
		}
	}

	/** Reads the version, the format information and the codewords from a sampled QR code. */
	public static final class Parser {

		private final BitMatrix bitMatrix;
		private QrVersion parsedVersion;
		private FormatInfo parsedFormatInfo;

		public Parser(BitMatrix bitMatrix) throws FormatException {
			int dimension = bitMatrix.dimension;
			// Valid sizes are 21, 25, 29 and so on: at least 21 and one more than a multiple of 4.
			if (dimension < 21 || (dimension & 0x03) != 1) {
				throw FormatException.getFormatInstance();
			}
			this.bitMatrix = bitMatrix;
		}

		private int copyBit(int i, int j, int bits) {
			// Shifts the bits read so far left and appends this module, so the first module read
			// ends up as the most significant bit.
			return bitMatrix.get(i, j) ? (bits << 1) | 0x1 : bits << 1;
		}

		/** Reads the format information next to the top left finder pattern and its copy by the other two. */
		public final FormatInfo getFormatInfo() throws FormatException {
			if (parsedFormatInfo != null) {
				return parsedFormatInfo;
			}
			// 6 + 3 + 6 = 15 bits are read around the top left finder pattern, in this order.
			int formatInfoBits1 = 0;
			for (int i = 0; i < 6; i++) {
				formatInfoBits1 = copyBit(i, 8, formatInfoBits1);
			}
			// The timing pattern at 6 is skipped.
			formatInfoBits1 = copyBit(7, 8, formatInfoBits1);
			formatInfoBits1 = copyBit(8, 8, formatInfoBits1);
			formatInfoBits1 = copyBit(8, 7, formatInfoBits1);
			for (int j = 5; j >= 0; j--) {
				formatInfoBits1 = copyBit(8, j, formatInfoBits1);
			}
			int dimension = bitMatrix.dimension;
			int formatInfoBits2 = 0;
			// Seven bits along row 8 from the right edge, then eight along column 8 at the bottom,
			// make the second 15-bit copy.
			int jMin = dimension - 7;
			for (int j = dimension - 1; j >= jMin; j--) {
				formatInfoBits2 = copyBit(8, j, formatInfoBits2);
			}
			for (int i = dimension - 8; i < dimension; i++) {
				formatInfoBits2 = copyBit(i, 8, formatInfoBits2);
			}
			// A failed decode leaves parsedFormatInfo null, so a later call reads the grid again.
			parsedFormatInfo = FormatInfo.decode(formatInfoBits1, formatInfoBits2);
			if (parsedFormatInfo != null) {
				return parsedFormatInfo;
			}
			throw FormatException.getFormatInstance();
		}

		/**
		 * Versions up to 6 follow from the size; larger ones are read from the version information
		 * by the top right finder pattern, or its copy by the bottom left one.
		 */
		public final QrVersion getVersion() throws FormatException {
			if (parsedVersion != null) {
				return parsedVersion;
			}
			int dimension = bitMatrix.dimension;
			// Size 21 gives version 1, 41 gives 6 and 45 gives 7; versions up to 6 are returned
			// without being cached.
			int provisionalVersion = (dimension - 17) >> 2;
			if (provisionalVersion <= 6) {
				return QrVersion.getVersionForNumber(provisionalVersion);
			}
			int versionBits = 0;
			// Each copy is a 6 by 3 block (six positions times the three from dimension - 9 down
			// to dimension - 11), which makes 18 bits.
			int ijMin = dimension - 11;
			for (int j = 5; j >= 0; j--) {
				for (int i = dimension - 9; i >= ijMin; i--) {
					versionBits = copyBit(i, j, versionBits);
				}
			}
			QrVersion version = QrVersion.decodeVersionInformation(versionBits);
			// A decoded version whose size differs from the grid's is not accepted, and the other
			// copy is tried.
			if (version != null && version.dimension == dimension) {
				parsedVersion = version;
				return version;
			}
			versionBits = 0;
			for (int i = 5; i >= 0; i--) {
				for (int j = dimension - 9; j >= ijMin; j--) {
					versionBits = copyBit(i, j, versionBits);
				}
			}
			version = QrVersion.decodeVersionInformation(versionBits);
			if (version != null && version.dimension == dimension) {
				parsedVersion = version;
				return version;
			}
			throw FormatException.getFormatInstance();
		}

		/**
		 * Removes the data mask and reads the data and error correction codewords: pairs of columns
		 * from the right, zigzagging up and down, skipping the function patterns.
		 */
		public final byte[] getCodewords() throws FormatException {
			FormatInfo formatInfo = getFormatInfo();
			QrVersion version = getVersion();
			DataMask dataMask = DataMask.forMask(formatInfo.dataMask);
			int dimension = bitMatrix.dimension;
			for (int i = 0; i < dimension; i++) {
				for (int j = 0; j < dimension; j++) {
					// i is the row and j the column.
					if (dataMask.isMasked(i, j)) {
						// flip, like the reads below, takes the column before the row. The
						// unmasking changes bitMatrix itself, so calling getCodewords again on the
						// same Parser flips these bits back.
						bitMatrix.flip(j, i);
					}
				}
			}
			BitMatrix functionPattern = version.buildFunctionPattern();
			boolean readingUp = true;
			byte[] result = new byte[version.totalCodewords];
			int resultOffset = 0;
			int currentByte = 0;
			int bitsRead = 0;
			// For size 21 the right columns of the pairs are 20, 18, ..., 8, then 5, 3 and 1 once
			// column 6 is stepped over.
			for (int j = dimension - 1; j > 0; j -= 2) {
				if (j == 6) {
					// The vertical timing pattern takes a whole column.
					j--;
				}
				for (int count = 0; count < dimension; count++) {
					// Reading up starts at the bottom row, and the direction reverses after each
					// pair of columns.
					int i = readingUp ? dimension - 1 - count : count;
					for (int col = 0; col < 2; col++) {
						// Within a row the right column of the pair is read before the left one;
						// modules of function patterns hold no data and are passed over.
						if (!functionPattern.get(j - col, i)) {
							bitsRead++;
							currentByte <<= 1;
							if (bitMatrix.get(j - col, i)) {
								currentByte |= 1;
							}
							if (bitsRead == 8) {
								result[resultOffset++] = (byte) currentByte;
								bitsRead = 0;
								currentByte = 0;
							}
						}
					}
				}
				readingUp = !readingUp;
			}
			// Bits left over after the last full byte are dropped; any byte count other than
			// totalCodewords is raised as a format error.
			if (resultOffset != version.totalCodewords) {
				throw FormatException.getFormatInstance();
			}
			return result;
		}
	}
}
