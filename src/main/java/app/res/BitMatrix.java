package app.res;

/**
 * A two-dimensional grid of bits, one per pixel or module, set meaning black. Row y starts at
 * word rowSize * y of bits, and pixel x of that row is bit x & 31 of word x >> 5; callers index
 * bits directly that way.
 */
public final class BitMatrix {

	public final int width;
	public final int height;
	/** The side of a square matrix (its width). */
	public final int dimension;
	public final int rowSize;
	public final int[] bits;

	public BitMatrix(int dimension) {
		this(dimension, dimension);
	}

	public BitMatrix(int width, int height) {
		if (width < 1 || height < 1) {
			throw new IllegalArgumentException("Both dimensions must be greater than 0");
		}
		this.width = width;
		this.height = height;
		this.dimension = width;
		this.rowSize = (width + 31) >> 5;
		this.bits = new int[rowSize * height];
	}

	public final boolean get(int x, int y) {
		return ((bits[rowSize * y + (x >> 5)] >>> (x & 0x1f)) & 1) != 0;
	}

	public final void set(int x, int y) {
		bits[rowSize * y + (x >> 5)] |= 1 << (x & 0x1f);
	}

	public final void flip(int x, int y) {
		bits[rowSize * y + (x >> 5)] ^= 1 << (x & 0x1f);
	}

	/** Sets the rectangle of the given size whose top left corner is (left, top). */
	public final void setRegion(int left, int top, int width, int height) {
		for (int y = top; y < top + height; y++) {
			for (int x = left; x < left + width; x++) {
				set(x, y);
			}
		}
	}

	/**
	 * Returns {x, y} of the first set bit in reading order (top row first), or null when no bit is
	 * set.
	 */
	public final int[] getTopLeftOnBit() {
		int offset = 0;
		while (offset < bits.length && bits[offset] == 0) {
			offset++;
		}
		if (offset == bits.length) {
			return null;
		}
		int y = offset / rowSize;
		int x = (offset % rowSize) << 5;
		int word = bits[offset];
		int bit = 0;
		while ((word << (31 - bit)) == 0) {
			bit++;
		}
		x += bit;
		return new int[] {x, y};
	}
}
