/*
 * Holds a fixed table of thirty symbol sizes: square versions 1 to 24 and rectangular versions 25
 * to 30. It finds a version from the row and column count read off a symbol. Each version's total
 * codeword count is computed once, in its constructor, from its error correction blocks.
 */
package app.res;

/**
 * A Data Matrix symbol size (versions 1 to 30): its rows and columns, the size of its data regions,
 * its codeword count and the layout of its error correction blocks. The field dimension holds the
 * version number.
 */
public final class Version {

	/**
	 * Each entry gives the version number, rows, columns, region height and region width, then the
	 * error correction codewords per block and the block groups; forDimensions relies on no two
	 * entries sharing both rows and columns.
	 */
	private static final Version[] VERSIONS = {
			new Version(1, 10, 10, 8, 8, new ECBlocks(5, new ECB(1, 3))),
			new Version(2, 12, 12, 10, 10, new ECBlocks(7, new ECB(1, 5))),
			new Version(3, 14, 14, 12, 12, new ECBlocks(10, new ECB(1, 8))),
			new Version(4, 16, 16, 14, 14, new ECBlocks(12, new ECB(1, 12))),
			new Version(5, 18, 18, 16, 16, new ECBlocks(14, new ECB(1, 18))),
			new Version(6, 20, 20, 18, 18, new ECBlocks(18, new ECB(1, 22))),
			new Version(7, 22, 22, 20, 20, new ECBlocks(20, new ECB(1, 30))),
			new Version(8, 24, 24, 22, 22, new ECBlocks(24, new ECB(1, 36))),
			new Version(9, 26, 26, 24, 24, new ECBlocks(28, new ECB(1, 44))),
			new Version(10, 32, 32, 14, 14, new ECBlocks(36, new ECB(1, 62))),
			new Version(11, 36, 36, 16, 16, new ECBlocks(42, new ECB(1, 86))),
			new Version(12, 40, 40, 18, 18, new ECBlocks(48, new ECB(1, 114))),
			new Version(13, 44, 44, 20, 20, new ECBlocks(56, new ECB(1, 144))),
			new Version(14, 48, 48, 22, 22, new ECBlocks(68, new ECB(1, 174))),
			new Version(15, 52, 52, 24, 24, new ECBlocks(42, new ECB(2, 102))),
			new Version(16, 64, 64, 14, 14, new ECBlocks(56, new ECB(2, 140))),
			new Version(17, 72, 72, 16, 16, new ECBlocks(36, new ECB(4, 92))),
			new Version(18, 80, 80, 18, 18, new ECBlocks(48, new ECB(4, 114))),
			new Version(19, 88, 88, 20, 20, new ECBlocks(56, new ECB(4, 144))),
			new Version(20, 96, 96, 22, 22, new ECBlocks(68, new ECB(4, 174))),
			new Version(21, 104, 104, 24, 24, new ECBlocks(56, new ECB(6, 136))),
			new Version(22, 120, 120, 18, 18, new ECBlocks(68, new ECB(6, 175))),
			new Version(23, 132, 132, 20, 20, new ECBlocks(62, new ECB(8, 163))),
			new Version(24, 144, 144, 22, 22, new ECBlocks(62, new ECB(8, 156), new ECB(2, 155))),
			new Version(25, 8, 18, 6, 16, new ECBlocks(7, new ECB(1, 5))),
			new Version(26, 8, 32, 6, 14, new ECBlocks(11, new ECB(1, 10))),
			new Version(27, 12, 26, 10, 24, new ECBlocks(14, new ECB(1, 16))),
			new Version(28, 12, 36, 10, 16, new ECBlocks(18, new ECB(1, 22))),
			new Version(29, 16, 36, 14, 16, new ECBlocks(24, new ECB(1, 32))),
			new Version(30, 16, 48, 14, 22, new ECBlocks(28, new ECB(1, 49)))};

	/** The version number. */
	public final int dimension;
	public final int symbolSizeRows;
	public final int symbolSizeColumns;
	/**
	 * Size of one data region: for example, version 10 is 32 × 32 with regions of 14 × 14.
	 */
	public final int regionHeight;
	public final int regionWidth;
	public final ECBlocks ecBlocks;
	public final int totalCodewords;

	private Version(int versionNumber, int symbolSizeRows, int symbolSizeColumns, int regionHeight, int regionWidth,
			ECBlocks ecBlocks) {
		this.dimension = versionNumber;
		this.symbolSizeRows = symbolSizeRows;
		this.symbolSizeColumns = symbolSizeColumns;
		this.regionHeight = regionHeight;
		this.regionWidth = regionWidth;
		this.ecBlocks = ecBlocks;
		// Each block holds its data codewords plus codewordsPerBlock error correction ones. For
		// example, version 1 gives 1 × (3 + 5) = 8, and version 24 gives 8 × (156 + 62) + 2 × (155
		// + 62) = 2178.
		int total = 0;
		for (int i = 0; i < ecBlocks.blocks.length; i++) {
			ECB block = ecBlocks.blocks[i];
			total += block.count * (block.dataCapacity + ecBlocks.codewordsPerBlock);
		}
		this.totalCodewords = total;
	}

	/** The version of a symbol of the given rows and columns (even numbers, 8 to 144). */
	public static Version forDimensions(int numRows, int numColumns) throws FormatException {
		// An odd count is rejected before the search, since every size in the table is even.
		if ((numRows & 0x01) != 0 || (numColumns & 0x01) != 0) {
			throw FormatException.getFormatInstance();
		}
		// A linear search over thirty entries, where rows and columns must both match: 8 × 18
		// finds version 25, but 18 × 8 throws a FormatException.
		for (int i = 0; i < VERSIONS.length; i++) {
			Version version = VERSIONS[i];
			if (version.symbolSizeRows == numRows && version.symbolSizeColumns == numColumns) {
				return version;
			}
		}
		throw FormatException.getFormatInstance();
	}

	@Override
	public String toString() {
		// Prints the version number, not the symbol size.
		return String.valueOf(dimension);
	}

	/** The error correction codewords per block and the groups of blocks. */
	public static final class ECBlocks {

		/**
		 * Error correction codewords in each block, the same for every group.
		 */
		public final int codewordsPerBlock;
		/**
		 * One group for most versions; version 24 has two, with 156 and 155 data codewords.
		 */
		public final ECB[] blocks;

		ECBlocks(int codewordsPerBlock, ECB... blocks) {
			this.codewordsPerBlock = codewordsPerBlock;
			this.blocks = blocks;
		}
	}

	/** count blocks of dataCapacity data codewords each. */
	public static final class ECB {

		public final int count;
		public final int dataCapacity;

		ECB(int count, int dataCapacity) {
			this.count = count;
			this.dataCapacity = dataCapacity;
		}
	}
}
