// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package com.lucanet.base.collection.map;

import com.lucanet.base.collection.iterate.ObjectIterable;

public interface RMap<K, V> {

    V get(K key);

    boolean containsKey(K key);

    ObjectIterable<K> keys();
}
