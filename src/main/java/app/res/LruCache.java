package app.res;

/**
 * A cache that holds at most maxSize (in the units of sizeOf) and drops the least recently used
 * entries first: the platform's android.util.LruCache.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {
	public LruCache(int maxSize) {
		super(maxSize);
	}
}
