// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package com.lucanet.base.collection.list;

import java.util.ArrayList;
import java.util.List;

/** A list that grows by {@link #inject(Object)}. */
public final class WList<T> implements RList<T> {
    private final List<T> items = new ArrayList<>();

    public static <T> WList<T> of() {
        return new WList<>();
    }

    public void inject(final T item) {
        this.items.add(item);
    }

    @Override
    public T get(final int index) {
        return this.items.get(index);
    }

    @Override
    public int size() {
        return this.items.size();
    }
}
