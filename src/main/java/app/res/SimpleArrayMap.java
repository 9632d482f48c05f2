/*
 * Keeps entries sorted by key hash in parallel arrays, so get, containsKey and remove cost a
 * binary search, while put and removeAt shift the tail of both arrays. indexOf is the shared
 * lookup: a hit gives the entry index, and a miss gives the complement of the insertion point,
 * which put then uses. Growth and shrinking go through allocArrays and freeArrays, which
 * subclasses can override. Nothing here is synchronized, so callers that share one map across
 * threads must lock it themselves.
 */
package app.res;

import java.util.Arrays;
import java.util.Objects;

/**
 * A map kept in two arrays: hashes holds the keys' hash codes in ascending order, array holds key
 * and value of entry i at 2i and 2i+1. Lookups binary-search the hash and then look at the
 * neighbours with the same hash; the arrays grow by half when full and shrink when mostly empty.
 */
public class SimpleArrayMap<K, V> {
	private static final int BASE_SIZE = 4;

	int[] hashes = new int[0];
	Object[] array = new Object[0];
	/**
	 * Number of entries in use; hashes and array may have room for more.
	 */
	int size;

	/** Gives the map empty arrays for capacity entries; the caller copies the entries over. */
	protected void allocArrays(int capacity) {
		hashes = new int[capacity];
		array = new Object[capacity << 1];
	}

	/** Lets go of the values that arrays the map no longer uses still hold. */
	protected static void freeArrays(int[] hashes, Object[] array, int size) {
		// Only the first size entries are cleared; hashes holds no references and needs no
		// clearing.
		Arrays.fill(array, 0, size << 1, null);
	}

	/** Index of the key with this hash, or the bitwise complement of where it would go. */
	protected int indexOf(Object key, int hash) {
		// binarySearch may land on any entry with this hash, so the equal hashes on both sides are
		// checked next.
		int index = Arrays.binarySearch(hashes, 0, size, hash);
		if (index < 0 || Objects.equals(key, array[index << 1])) {
			return index;
		}
		int end;
		for (end = index + 1; end < size && hashes[end] == hash; end++) {
			if (Objects.equals(key, array[end << 1])) {
				return end;
			}
		}
		for (int i = index - 1; i >= 0 && hashes[i] == hash; i--) {
			if (Objects.equals(key, array[i << 1])) {
				return i;
			}
		}
		// end points just past the run of equal hashes, so a new key with this hash goes after its
		// collisions.
		return ~end;
	}

	/** indexOf for the null key, which has hash 0. */
	protected int indexOfNull() {
		return indexOf(null, 0);
	}

	protected int indexOfValue(Object value) {
		// Steps over the odd slots, which hold values; the entry index is half the slot, so slot 5
		// is entry 2. The search is linear in size.
		for (int i = 1; i < size << 1; i += 2) {
			if (value == null ? array[i] == null : value.equals(array[i])) {
				return i >> 1;
			}
		}
		return -1;
	}

	private int indexOfKey(Object key) {
		return key == null ? indexOfNull() : indexOf(key, key.hashCode());
	}

	public int size() {
		return size;
	}

	public boolean isEmpty() {
		return size <= 0;
	}

	public boolean containsKey(Object key) {
		return indexOfKey(key) >= 0;
	}

	public boolean containsValue(Object value) {
		return indexOfValue(value) >= 0;
	}

	@SuppressWarnings("unchecked")
	public V get(Object key) {
		int index = indexOfKey(key);
		return index >= 0 ? (V) array[(index << 1) + 1] : null;
	}

	@SuppressWarnings("unchecked")
	public V put(K key, V value) {
		int hash = key == null ? 0 : key.hashCode();
		int index = indexOf(key, hash);
		if (index >= 0) {
			index = (index << 1) + 1;
			V old = (V) array[index];
			array[index] = value;
			return old;
		}
		index = ~index;
		if (size >= hashes.length) {
			int[] oldHashes = hashes;
			Object[] oldArray = array;
			// An empty or small map gets 4 slots, then capacity grows by half each time, for
			// example 4 to 6 to 9.
			allocArrays(size < BASE_SIZE ? BASE_SIZE : size + (size >> 1));
			System.arraycopy(oldHashes, 0, hashes, 0, size);
			System.arraycopy(oldArray, 0, array, 0, size << 1);
			freeArrays(oldHashes, oldArray, size);
		}
		// Shifts the entries from index upward by one to open the slot; a key that goes at the end
		// needs no shift.
		if (index < size) {
			System.arraycopy(hashes, index, hashes, index + 1, size - index);
			System.arraycopy(array, index << 1, array, (index + 1) << 1, (size - index) << 1);
		}
		hashes[index] = hash;
		array[index << 1] = key;
		array[(index << 1) + 1] = value;
		size++;
		return null;
	}

	public V remove(Object key) {
		int index = indexOfKey(key);
		return index >= 0 ? removeAt(index) : null;
	}

	@SuppressWarnings("unchecked")
	public V removeAt(int index) {
		V old = (V) array[(index << 1) + 1];
		// Shrinks when capacity is over 8 and under a third of it is used. For example, capacity
		// 12 with 3 entries goes down to 8 slots, the smallest size a shrink allocates.
		if (hashes.length > BASE_SIZE * 2 && size < hashes.length / 3) {
			// Mostly empty: move to smaller arrays, leaving out the removed entry.
			int[] oldHashes = hashes;
			Object[] oldArray = array;
			allocArrays(size > BASE_SIZE * 2 ? size + (size >> 1) : BASE_SIZE * 2);
			System.arraycopy(oldHashes, 0, hashes, 0, index);
			System.arraycopy(oldArray, 0, array, 0, index << 1);
			System.arraycopy(oldHashes, index + 1, hashes, index, size - index - 1);
			System.arraycopy(oldArray, (index + 1) << 1, array, index << 1, (size - index - 1) << 1);
			freeArrays(oldHashes, oldArray, size);
		} else {
			// In place: shifts the tail down and nulls the last pair so the map no longer holds
			// the removed objects.
			System.arraycopy(hashes, index + 1, hashes, index, size - index - 1);
			System.arraycopy(array, (index + 1) << 1, array, index << 1, (size - index - 1) << 1);
			array[(size - 1) << 1] = null;
			array[((size - 1) << 1) + 1] = null;
		}
		size--;
		return old;
	}

	public void clear() {
		// Clears references before dropping the arrays; the next put allocates again, starting
		// from 4 slots.
		freeArrays(hashes, array, size);
		hashes = new int[0];
		array = new Object[0];
		size = 0;
	}
}
