package a.a;

import android.util.ArrayMap;

/**
 * Stand-in for the collection library's array map (not part of this project), handing on to the
 * framework's: b is the key at an index, d the value.
 */
public class i<K, V> {
    private final ArrayMap<K, V> map;

    public i() {
        map = new ArrayMap<>();
    }

    public i(int capacity) {
        map = new ArrayMap<>(capacity);
    }

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public int size() {
        return map.size();
    }

    public K b(int index) {
        return map.keyAt(index);
    }

    public V d(int index) {
        return map.valueAt(index);
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
