/*
 * Builds all forty versions once, in the static initializer, by copying each version's alignment
 * centres and per-level block layout out of the zxing decoder tables, then serves them from an
 * array by number. A reader first estimates the version from the measured side with
 * getProvisionalVersionForDimension. From version 7 on, it can confirm that version from the 18
 * bits read near the corners with decodeVersionInformation. buildFunctionPattern gives the mask of
 * modules to skip when reading codewords, and ecBlockGroups tells how those codewords split into
 * blocks.
 */
package app.res;

/**
 * A QR code version (1 to 40): its size, alignment pattern centres, codeword count and, per error
 * correction level (indexed by ErrorCorrectionLevel.index), the layout of its blocks. The table of
 * versions is read from com.google.zxing's QR Version.
 */
public final class QrVersion {

	/** The version information of versions 7 to 40 is an 18-bit BCH code of the version number. */
	private static final int VERSION_INFO_POLY = 0x1F25;

	/**
	 * Slot number - 1 holds version number; the static block below fills every slot before any
	 * lookup can run.
	 */
	private static final QrVersion[] VERSIONS = new QrVersion[40];

	static {
		// The four levels in a fixed order, used only for iteration; where each one lands is
		// decided by its index field, not by k.
		ErrorCorrectionLevel[] levels = {ErrorCorrectionLevel.L, ErrorCorrectionLevel.M, ErrorCorrectionLevel.Q,
				ErrorCorrectionLevel.H};
		for (int number = 1; number <= 40; number++) {
			com.google.zxing.qrcode.decoder.Version version = com.google.zxing.qrcode.decoder.Version.getVersionForNumber(number);
			EcBlocks[] groups = new EcBlocks[4];
			for (int k = 0; k < 4; k++) {
				com.google.zxing.qrcode.decoder.Version.ECBlocks blocks = version.getECBlocksForLevel(
						com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(levels[k].name));
				com.google.zxing.qrcode.decoder.Version.ECB[] ecbArray = blocks.getECBlocks();
				EcBlock[] ecBlocks = new EcBlock[ecbArray.length];
				for (int b = 0; b < ecbArray.length; b++) {
					ecBlocks[b] = new EcBlock(ecbArray[b].getCount(), ecbArray[b].getDataCodewords());
				}
				// Stored at levels[k].index so that ecBlockGroups can be indexed by
				// ErrorCorrectionLevel.index directly.
				groups[levels[k].index] = new EcBlocks(blocks.getECCodewordsPerBlock(), ecBlocks);
			}
			VERSIONS[number - 1] = new QrVersion(number, version.getAlignmentPatternCenters(), groups);
		}
	}

	public final int versionNumber;
	public final int[] alignmentPatternCenters;
	public final EcBlocks[] ecBlockGroups;
	/**
	 * Data plus EC codewords over all blocks, computed once in the constructor.
	 */
	public final int totalCodewords;
	/** The side in modules, 17 + 4 * versionNumber. */
	public final int dimension;

	private QrVersion(int versionNumber, int[] alignmentPatternCenters, EcBlocks[] ecBlockGroups) {
		this.versionNumber = versionNumber;
		this.alignmentPatternCenters = alignmentPatternCenters;
		this.ecBlockGroups = ecBlockGroups;
		this.dimension = 17 + 4 * versionNumber;
		// Every level uses all codewords; count them with level L's layout.
		EcBlocks groups = ecBlockGroups[0];
		int total = 0;
		for (int i = 0; i < groups.ecBlocks.length; i++) {
			EcBlock block = groups.ecBlocks[i];
			// Each group adds count blocks of data plus EC codewords; for example a single block
			// of 19 data and 7 EC codewords gives 26.
			total += block.count * (block.dataCodewordsPerBlock + groups.ecCodewordsPerBlock);
		}
		this.totalCodewords = total;
	}

	/**
	 * Only 1 to 40 are accepted; anything else throws IllegalArgumentException, which
	 * getProvisionalVersionForDimension turns into a FormatException.
	 */
	public static QrVersion getVersionForNumber(int versionNumber) {
		if (versionNumber < 1 || versionNumber > 40) {
			throw new IllegalArgumentException();
		}
		return VERSIONS[versionNumber - 1];
	}

	/** The version of a code whose side, measured from the finder patterns, is dimension modules. */
	public static QrVersion getProvisionalVersionForDimension(int dimension) throws FormatException {
		// Valid sides are 21, 25, 29 and so on, all 1 mod 4; for 25, (25 - 17) >> 2 gives version
		// 2. A side of 17 passes this test but maps to version 0, which is caught below.
		if (dimension % 4 != 1) {
			throw FormatException.getFormatInstance();
		}
		try {
			return getVersionForNumber((dimension - 17) >> 2);
		} catch (IllegalArgumentException e) {
			throw FormatException.getFormatInstance();
		}
	}

	/**
	 * The version whose 18-bit version information is nearest to versionBits, when no more than 3
	 * bits differ; else null.
	 */
	public static QrVersion decodeVersionInformation(int versionBits) {
		int bestDifference = Integer.MAX_VALUE;
		int bestVersion = 0;
		for (int number = 7; number <= 40; number++) {
			// The six version bits go in bits 17 to 12; the loop divides by the generator from the
			// top bit down, leaving the 12-bit remainder in bits 11 to 0.
			int bits = number << 12;
			int remainder = bits;
			for (int bit = 17; bit >= 12; bit--) {
				if ((remainder & (1 << bit)) != 0) {
					remainder ^= VERSION_INFO_POLY << (bit - 12);
				}
			}
			// Hamming distance between the full codeword of this version and the bits that were
			// read.
			int difference = Integer.bitCount((bits | remainder) ^ versionBits);
			// The strict comparison keeps the lower version on a tie.
			if (difference < bestDifference) {
				bestDifference = difference;
				bestVersion = number;
			}
		}
		// Three or fewer differing bits are accepted, otherwise null; versions below 7 are never
		// returned because they carry no version information.
		return bestDifference <= 3 ? getVersionForNumber(bestVersion) : null;
	}

	/** Marks the modules that are not data: finder, alignment and timing patterns, format and version information. */
	public final BitMatrix buildFunctionPattern() {
		BitMatrix bitMatrix = new BitMatrix(dimension);
		// The three corner regions cover each finder pattern together with its separator and the
		// format information beside it.
		bitMatrix.setRegion(0, 0, 9, 9);
		bitMatrix.setRegion(dimension - 8, 0, 8, 9);
		bitMatrix.setRegion(0, dimension - 8, 9, 8);
		// Every pair of centres gives an alignment pattern. With centres {6, 18}, only (18, 18) is
		// marked because the other three pairs fall on finder corners. Versions with no centres
		// skip this loop entirely.
		int max = alignmentPatternCenters.length;
		for (int x = 0; x < max; x++) {
			int i = alignmentPatternCenters[x] - 2;
			for (int y = 0; y < max; y++) {
				// No alignment pattern overlaps the three finder patterns.
				if ((x == 0 && (y == 0 || y == max - 1)) || (x == max - 1 && y == 0)) {
					continue;
				}
				bitMatrix.setRegion(alignmentPatternCenters[y] - 2, i, 5, 5);
			}
		}
		// The timing row and column run between the finder regions; for version 1 (side 21) they
		// are 4 modules long.
		bitMatrix.setRegion(6, 9, 1, dimension - 17);
		bitMatrix.setRegion(9, 6, dimension - 17, 1);
		// Only versions 7 and up carry the two 6-by-3 version information blocks.
		if (versionNumber > 6) {
			bitMatrix.setRegion(dimension - 11, 0, 3, 6);
			bitMatrix.setRegion(0, dimension - 11, 6, 3);
		}
		return bitMatrix;
	}

	@Override
	public String toString() {
		return String.valueOf(versionNumber);
	}

	/** The blocks of one error correction level: the EC codewords per block and the groups of blocks. */
	public static final class EcBlocks {

		public final int ecCodewordsPerBlock;
		public final EcBlock[] ecBlocks;

		EcBlocks(int ecCodewordsPerBlock, EcBlock[] ecBlocks) {
			this.ecCodewordsPerBlock = ecCodewordsPerBlock;
			this.ecBlocks = ecBlocks;
		}
	}

	/** count blocks of dataCodewordsPerBlock data codewords each. */
	public static final class EcBlock {

		public final int count;
		public final int dataCodewordsPerBlock;

		EcBlock(int count, int dataCodewordsPerBlock) {
			this.count = count;
			this.dataCodewordsPerBlock = dataCodewordsPerBlock;
		}
	}
}
