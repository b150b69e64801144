/*
 * Implements Map on top of BaseArrayMap, whose single array stores each key at slot 2i and its
 * value at slot 2i+1. The entry, key and value views all come from one lazily built
 * MapCollectionViews, whose callbacks read, write and remove through this map. Changes made
 * through a view therefore land directly in the backing array.
 */
package com.meizu.flyme.policy.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends BaseArrayMap<K, V> implements Map<K, V> {
    @Nullable
    MapCollectionViews<K, V> collections;

    public ArrayMap() {
    }

    /**
     * Built on first request and then reused, so every view shares one adapter. Each override maps
     * a view operation onto the matching BaseArrayMap operation.
     */
    private MapCollectionViews<K, V> getCollections() {
        if (collections == null) {
            collections = new MapCollectionViews<K, V>() {
                @Override
                protected void clearMap() {
                    ArrayMap.this.clear();
                }

                @Override
                protected Object entryAt(int index, int offset) {
                    // Shifting left by one gives the start of the pair, and offset 0 or 1 picks
                    // the key or the value, e.g. index 3 with offset 1 reads slot 7.
                    return ArrayMap.this.array[(index << 1) + offset];
                }

                @Override
                protected Map<K, V> backingMap() {
                    return ArrayMap.this;
                }

                @Override
                protected int mapSize() {
                    return ArrayMap.this.size;
                }

                @Override
                protected int keyIndex(Object key) {
                    return ArrayMap.this.indexOfKey(key);
                }

                @Override
                protected int valueIndex(Object value) {
                    return ArrayMap.this.indexOfValue(value);
                }

                @Override
                protected void putEntry(K key, V value) {
                    ArrayMap.this.put(key, value);
                }

                @Override
                protected void removeEntryAt(int index) {
                    ArrayMap.this.removeAt(index);
                }

                @Override
                protected V setEntryValue(int index, V value) {
                    return ArrayMap.this.setValueAt(index, value);
                }
            };
        }
        return collections;
    }
    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return getCollections().getEntrySet();
    }

    @Override
    public Set<K> keySet() {
        return getCollections().getKeySet();
    }

    /**
     * Checks whether the map contains all of the keys in the given collection.
     *
     * @param keys Keys to check for.
     * @return True if all of the items in {@code keys} is in the map, false otherwise.
     */
    public boolean containsAllKeys(@NonNull Collection<?> keys) {
        // Tests every element of the collection against this map's keys.
        return MapCollectionViews.containsAllKeys(this, keys);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Grows once for the worst case, in which no incoming key already exists. Duplicate keys
        // simply overwrite through put, so the reserved capacity may exceed what is used.
        ensureCapacity(size + map.size());
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Collection<V> values() {
        return getCollections().getValues();
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    public ArrayMap(BaseArrayMap map) {
        super(map);
    }
}
