// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package com.lucanet.base.collection.map;

import java.util.LinkedHashMap;
import java.util.Map;

import com.lucanet.base.collection.iterate.ObjectIterable;

/** A map in insertion order: {@link #inject} adds a new key, {@link #replace} changes the value of a present one. */
public final class WMap<K, V> implements RMap<K, V> {
    private final Map<K, V> entries = new LinkedHashMap<>();

    public static <K, V> WMap<K, V> of() {
        return new WMap<>();
    }

    public void inject(final K key, final V value) {
        if (this.entries.putIfAbsent(key, value) != null) {
            throw new IllegalArgumentException("key already present: " + key);
        }
    }

    public void replace(final K key, final V value) {
        if (this.entries.replace(key, value) == null) {
            throw new IllegalArgumentException("key not present: " + key);
        }
    }

    public void clear() {
        this.entries.clear();
    }

    @Override
    public V get(final K key) {
        return this.entries.get(key);
    }

    @Override
    public boolean containsKey(final K key) {
        return this.entries.containsKey(key);
    }

    @Override
    public ObjectIterable<K> keys() {
        return this.entries.keySet()::iterator;
    }
}
