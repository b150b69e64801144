/*
 * Builds live Set and Collection views over a map that keeps its entries by index. Each view reads
 * through entryAt with offset 0 for a key and 1 for a value, takes its size from mapSize, and
 * writes through putEntry, removeEntryAt, setEntryValue and clearMap. Iterators walk the indexes
 * from 0 up to mapSize, so they see changes made while they run.
 */
package com.meizu.flyme.policy.sdk;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Entry, key and value views of an array-backed map, reading and writing through the hooks the
 * map supplies.
 */
abstract class MapCollectionViews<K, V> {

    protected abstract void clearMap();

    /**
     * Offset 0 gives the key at index, 1 the value there.
     */
    protected abstract Object entryAt(int index, int offset);

    protected abstract Map<K, V> backingMap();

    protected abstract int mapSize();

    /**
     * Index of the key, or a negative number when it is absent, as the views read it.
     */
    protected abstract int keyIndex(Object key);

    protected abstract int valueIndex(Object value);

    protected abstract void putEntry(K key, V value);

    protected abstract void removeEntryAt(int index);

    protected abstract V setEntryValue(int index, V value);

    /**
     * True for an empty keys collection; stops at the first key the map lacks.
     */
    static <K> boolean containsAllKeys(Map<K, ?> map, Collection<?> keys) {
        for (Object key : keys) {
            if (!map.containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    Set<Map.Entry<K, V>> getEntrySet() {
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                return new ViewIterator<Map.Entry<K, V>>() {
                    @Override
                    Map.Entry<K, V> at(int index) {
                        // The entry holds only an index, so it reads and writes whatever sits at
                        // that index when used, not what sat there when it was made.
                        return new Entry(index);
                    }
                };
            }

            @Override
            public boolean add(Map.Entry<K, V> entry) {
                // Reports a change even when the key was already mapped.
                putEntry(entry.getKey(), entry.getValue());
                return true;
            }

            @Override
            public int size() {
                return mapSize();
            }

            @Override
            public void clear() {
                clearMap();
            }
        };
    }

    Set<K> getKeySet() {
        return new AbstractSet<K>() {
            @Override
            public Iterator<K> iterator() {
                return new ViewIterator<K>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    K at(int index) {
                        return (K) entryAt(index, 0);
                    }
                };
            }

            @Override
            public boolean contains(Object key) {
                // Looks the key up through keyIndex instead of walking the iterator.
                return keyIndex(key) >= 0;
            }

            @Override
            public boolean containsAll(Collection<?> keys) {
                return containsAllKeys(backingMap(), keys);
            }

            @Override
            public boolean remove(Object key) {
                int index = keyIndex(key);
                if (index < 0) {
                    return false;
                }
                removeEntryAt(index);
                return true;
            }

            @Override
            public int size() {
                return mapSize();
            }

            @Override
            public void clear() {
                clearMap();
            }
        };
    }

    Collection<V> getValues() {
        // Has no remove of its own: AbstractCollection's remove walks the iterator and removes
        // through ViewIterator.remove.
        return new AbstractCollection<V>() {
            @Override
            public Iterator<V> iterator() {
                return new ViewIterator<V>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    V at(int index) {
                        return (V) entryAt(index, 1);
                    }
                };
            }

            @Override
            public boolean contains(Object value) {
                return valueIndex(value) >= 0;
            }

            @Override
            public int size() {
                return mapSize();
            }

            @Override
            public void clear() {
                clearMap();
            }
        };
    }

    private abstract class ViewIterator<T> implements Iterator<T> {
        private int index;
        private boolean canRemove;

        abstract T at(int index);

        @Override
        public boolean hasNext() {
            // Compared with the size at each call, so removals during iteration end the walk early
            // instead of overrunning.
            return index < mapSize();
        }

        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            canRemove = true;
            return at(index++);
        }

        @Override
        public void remove() {
            // remove is allowed once per next; a second call throws.
            if (!canRemove) {
                throw new IllegalStateException();
            }
            // Steps index back to the removed slot, so if removeEntryAt moves later entries down
            // by one, the next call reads the entry that moved into that slot.
            removeEntryAt(--index);
            canRemove = false;
        }
    }

    private final class Entry implements Map.Entry<K, V> {
        private final int index;

        Entry(int index) {
            this.index = index;
        }

        @SuppressWarnings("unchecked")
        @Override
        public K getKey() {
            return (K) entryAt(index, 0);
        }

        @SuppressWarnings("unchecked")
        @Override
        public V getValue() {
            return (V) entryAt(index, 1);
        }

        @Override
        public V setValue(V value) {
            // Writes through to the map at the stored index.
            return setEntryValue(index, value);
        }
    }
}
