// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package com.lucanet.base.collection.list;

import java.util.Iterator;
import java.util.NoSuchElementException;

import com.lucanet.base.collection.iterate.ObjectIterable;

public interface RList<T> extends ObjectIterable<T> {

    T get(int index);

    int size();

    @Override
    default Iterator<T> iterator() {
        return new Iterator<>() {
            private int next;

            @Override
            public boolean hasNext() {
                return this.next < size();
            }

            @Override
            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return get(this.next++);
            }
        };
    }
}
