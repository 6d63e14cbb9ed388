// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package com.lucanet.base.collection.set;

import com.lucanet.base.collection.iterate.ObjectIterable;

public interface RSet<T> extends ObjectIterable<T> {

    boolean contains(T item);
}
