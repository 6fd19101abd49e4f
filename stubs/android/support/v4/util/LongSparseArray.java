// Stand-in for the support library's LongSparseArray (absent from r7): hands on to android.util.LongSparseArray.
package android.support.v4.util;

public class LongSparseArray<E> {
	/**
	 * Needs API 16, unlike support's.
	 */
	private final android.util.LongSparseArray<E> array = new android.util.LongSparseArray<E>();

	public E get(long key) {
		return array.get(key);
	}

	public void put(long key, E value) {
		array.put(key, value);
	}

	public int size() {
		return array.size();
	}

	public E valueAt(int index) {
		return array.valueAt(index);
	}

	public void clear() {
		array.clear();
	}
}
