package app.res;

/**
 * A row of bits, set meaning black. Bit i is bit i & 31 of word i >> 5 of bits; callers index
 * bits directly that way.
 */
public final class BitArray {

	public int[] bits;
	public final int size;

	public BitArray(int size) {
		if (size < 1) {
			throw new IllegalArgumentException("size must be at least 1");
		}
		this.size = size;
		this.bits = new int[(size + 31) >> 5];
	}

	public final boolean get(int i) {
		return (bits[i >> 5] & (1 << (i & 0x1f))) != 0;
	}

	public final void set(int i) {
		bits[i >> 5] |= 1 << (i & 0x1f);
	}

	/**
	 * Tells whether every bit from start (inclusive) to end (exclusive) is unset, that is, the
	 * range is all white. An empty range counts as white.
	 */
	public final boolean isRange(int start, int end) {
		if (end < start) {
			throw new IllegalArgumentException();
		}
		for (int i = start; i < end; i++) {
			if (get(i)) {
				return false;
			}
		}
		return true;
	}

	/** Reverses the order of the bits in place, so bit i moves to size - 1 - i. */
	public final void reverse() {
		int[] newBits = new int[bits.length];
		for (int i = 0; i < size; i++) {
			if (get(size - i - 1)) {
				newBits[i >> 5] |= 1 << (i & 0x1f);
			}
		}
		bits = newBits;
	}
}
