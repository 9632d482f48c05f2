/*
 * Adapts LruCache so subclasses size entries by value alone; the final two-argument sizeOf is what
 * LruCache calls for every entry.
 */
package app.res;

import android.util.LruCache;

/**
 * Least-recently-used cache whose capacity is counted by {@link #sizeOf(Object)} of the values.
 */
public abstract class SizedCache<K, V> extends LruCache<K, V> {

	public SizedCache(int maxSize) {
		super(maxSize);
	}

	/** Size of one value in the units of maxSize. */
	protected abstract int sizeOf(V value);

	@Override
	protected final int sizeOf(K key, V value) {
		return sizeOf(value);
	}
}
