/*
 * Lets MapCollections' generic views read and change an ArrayMap directly through its arrays and
 * methods, so changes made through a view write through to the map.
 */
package app.res;

import java.util.Map;

final class ArrayMapCollection extends MapCollections<Object, Object> {
	final ArrayMap arrayMap;

	ArrayMapCollection(ArrayMap arrayMap) {
		this.arrayMap = arrayMap;
	}

	@Override
	protected final int size() {
		return arrayMap.size;
	}

	@Override
	protected final Object getEntry(int index, int offset) {
		// Keys sit at even slots and values at odd ones, so offset 0 reads the key and offset 1
		// the value; e.g. index 3 with offset 1 reads slot 7.
		return arrayMap.array[(index << 1) + offset];
	}

	@Override
	protected final int indexOfKey(Object key) {
		return ((key == null) ? (arrayMap.indexOfNull()) : (arrayMap.indexOf(key, key
				.hashCode())));
	}

	@Override
	protected final int indexOfValue(Object value) {
		return arrayMap.indexOfValue(value);
	}

	@Override
	protected final Map<Object, Object> getMap() {
		return arrayMap;
	}

	@Override
	protected final void putEntry(Object key, Object value) {
		arrayMap.put(key, value);
	}

	@Override
	protected final Object setValue(int index, Object value) {
		Object[] oo = arrayMap.array;
		int i = (index << 1) + 1;
		Object old = oo[i];
		oo[i] = value;
		return old;
	}

	@Override
	protected final void removeAt(int index) {
		arrayMap.removeAt(index);
	}

	@Override
	protected final void clearMap() {
		arrayMap.clear();
	}
}
