package app.res;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * The entry, key and value views of a map that keeps its entries by index. A subclass tells how to
 * reach the entries; the views read and change the map through it.
 */
abstract class MapCollections<K, V> {
	EntrySet entrySet;
	KeySet keySet;
	ValuesCollection values;

	protected abstract int size();

	/** Offset 0 is the key of entry index, offset 1 its value. */
	protected abstract Object getEntry(int index, int offset);

	protected abstract int indexOfKey(Object key);

	protected abstract int indexOfValue(Object value);

	protected abstract Map<K, V> getMap();

	protected abstract void putEntry(K key, V value);

	protected abstract V setValue(int index, V value);

	protected abstract void removeAt(int index);

	protected abstract void clearMap();

	/** Walks the entries by index; offset picks keys (0), values (1) or whole entries (-1). */
	final class ArrayIterator<T> implements Iterator<T>, Map.Entry<K, V> {
		final int offset;
		int index = -1;
		boolean canRemove;

		ArrayIterator(int offset) {
			this.offset = offset;
		}

		@Override
		public boolean hasNext() {
			return index + 1 < size();
		}

		@Override
		@SuppressWarnings("unchecked")
		public T next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			index++;
			canRemove = true;
			return offset < 0 ? (T) this : (T) getEntry(index, offset);
		}

		@Override
		public void remove() {
			if (!canRemove) {
				throw new IllegalStateException();
			}
			removeAt(index--);
			canRemove = false;
		}

		@Override
		@SuppressWarnings("unchecked")
		public K getKey() {
			return (K) getEntry(index, 0);
		}

		@Override
		@SuppressWarnings("unchecked")
		public V getValue() {
			return (V) getEntry(index, 1);
		}

		@Override
		public V setValue(V value) {
			return MapCollections.this.setValue(index, value);
		}
	}

	final class EntrySet extends AbstractSet<Map.Entry<K, V>> {
		@Override
		public Iterator<Map.Entry<K, V>> iterator() {
			return new ArrayIterator<Map.Entry<K, V>>(-1);
		}

		@Override
		public int size() {
			return MapCollections.this.size();
		}

		@Override
		public boolean add(Map.Entry<K, V> entry) {
			int oldSize = size();
			putEntry(entry.getKey(), entry.getValue());
			return oldSize != size();
		}

		@Override
		public void clear() {
			clearMap();
		}
	}

	final class KeySet extends AbstractSet<K> {
		@Override
		public Iterator<K> iterator() {
			return new ArrayIterator<K>(0);
		}

		@Override
		public int size() {
			return MapCollections.this.size();
		}

		@Override
		public boolean contains(Object key) {
			return indexOfKey(key) >= 0;
		}

		@Override
		public boolean remove(Object key) {
			int index = indexOfKey(key);
			if (index < 0) {
				return false;
			}
			removeAt(index);
			return true;
		}

		@Override
		public void clear() {
			clearMap();
		}
	}

	final class ValuesCollection extends AbstractCollection<V> {
		@Override
		public Iterator<V> iterator() {
			return new ArrayIterator<V>(1);
		}

		@Override
		public int size() {
			return MapCollections.this.size();
		}

		@Override
		public boolean contains(Object value) {
			return indexOfValue(value) >= 0;
		}

		@Override
		public boolean remove(Object value) {
			int index = indexOfValue(value);
			if (index < 0) {
				return false;
			}
			removeAt(index);
			return true;
		}

		@Override
		public void clear() {
			clearMap();
		}
	}
}
