/*
 * Backs ArrayMap. Capacity counts entries while array counts slots, two per entry. Keys compare
 * with equals and may be null. put appends new pairs and removeAt closes the gap, so entries
 * 0..size-1 stay contiguous.
 */
package com.meizu.flyme.policy.sdk;

import java.util.Arrays;

/**
 * Map storage in one array: the key of entry i sits at array[2i] and its value at array[2i+1].
 * Lookups scan the keys in order.
 */
public class BaseArrayMap<K, V> {
    Object[] array;
    int size;

    public BaseArrayMap() {
        this(0);
    }

    public BaseArrayMap(int capacity) {
        array = new Object[capacity << 1];
    }

    public BaseArrayMap(BaseArrayMap map) {
        // Copies only the used slots, so the copy has no spare room: size 3 gives an array of 6.
        array = Arrays.copyOf(map.array, map.size << 1);
        size = map.size;
    }

    public int indexOfKey(Object key) {
        for (int i = 0; i < size; i++) {
            Object k = array[i << 1];
            if (k == null ? key == null : k.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfValue(Object value) {
        for (int i = 0; i < size; i++) {
            Object v = array[(i << 1) + 1];
            if (v == null ? value == null : v.equals(value)) {
                return i;
            }
        }
        return -1;
    }

    public void ensureCapacity(int minimumCapacity) {
        // Grows only when too small, and then to exactly the requested entry count; it never
        // shrinks.
        if (array.length < minimumCapacity << 1) {
            array = Arrays.copyOf(array, minimumCapacity << 1);
        }
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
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

    public V put(K key, V value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            return setValueAt(index, value);
        }
        // Asks for twice the entry count, and at least one more entry: size 0 asks for 1 entry,
        // size 4 for 8. ensureCapacity copies only when the array is shorter than twice that.
        ensureCapacity(Math.max(size + 1, size * 2));
        array[size << 1] = key;
        array[(size << 1) + 1] = value;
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
        // Shifts the pairs after index left by two slots. With size 3, removing index 0 moves
        // slots 2..5 to 0..3, then slots 4 and 5 are nulled.
        System.arraycopy(array, (index + 1) << 1, array, index << 1, (size - index - 1) << 1);
        size--;
        array[size << 1] = null;
        array[(size << 1) + 1] = null;
        return old;
    }

    @SuppressWarnings("unchecked")
    public V setValueAt(int index, V value) {
        V old = (V) array[(index << 1) + 1];
        array[(index << 1) + 1] = value;
        return old;
    }

    public void clear() {
        // Keeps the array's length, so the capacity survives a clear.
        Arrays.fill(array, null);
        size = 0;
    }
}
