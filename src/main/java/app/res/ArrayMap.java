/*
 * Adds the Map interface on top of SimpleArrayMap's parallel hash and key/value arrays. Bulk
 * inserts grow the arrays once up front, and the entry, key and value views all come from one
 * lazily created ArrayMapCollection that works on this map's arrays.
 */
package app.res;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {

	private MapCollections collectionViews;

	@Override
	public void putAll(Map<? extends K, ? extends V> map) {
		int oldSize = size;
		int added = map.size();
		int needed = oldSize + added;
		// Growing once to the combined size avoids repeated reallocation during the put loop. This
		// is an upper bound, since duplicate keys only replace values; e.g. 3 entries plus a
		// 5-entry map reserves 8 slots.
		if (hashes.length < needed) {
			int[] oldHashes = hashes;
			Object[] oldArray = array;
			super.allocArrays(needed);
			if (size > 0) {
				System.arraycopy(oldHashes, 0, hashes, 0, size);
				// array stores each key and value side by side, so size entries fill size << 1
				// slots.
				System.arraycopy(oldArray, 0, array, 0, size << 1);
			}
			freeArrays(oldHashes, oldArray, size);
		}
		for (Entry<? extends K, ? extends V> entry : map.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}


	@Override
	public Set<Entry<K, V>> entrySet() {
		if (collectionViews == null) {
			collectionViews = new ArrayMapCollection(this);
		}
		MapCollections<K, V> views = collectionViews;
		if (views.entrySet == null) {
			views.entrySet = views.new EntrySet();
		}
		return views.entrySet;
	}

	@Override
	public Set<K> keySet() {
		if (collectionViews == null) {
			collectionViews = new ArrayMapCollection(this);
		}
		MapCollections<K, V> views = collectionViews;
		if (views.keySet == null) {
			views.keySet = views.new KeySet();
		}
		return views.keySet;
	}

	@Override
	public Collection<V> values() {
		if (collectionViews == null) {
			collectionViews = new ArrayMapCollection(this);
		}
		MapCollections<K, V> views = collectionViews;
		if (views.values == null) {
			views.values = views.new ValuesCollection();
		}
		return views.values;
	}
}
