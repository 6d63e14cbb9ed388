// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package com.lucanet.base.collection.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An unmodifiable list. */
public final class IList<T> implements RList<T> {
    private final List<T> items;

    private IList(final List<T> items) {
        this.items = items;
    }

    @SafeVarargs
    public static <T> IList<T> of(final T... items) {
        return ofAll(Arrays.asList(items));
    }

    public static <T> IList<T> ofAll(final Iterable<? extends T> items) {
        final List<T> copy = new ArrayList<>();
        items.forEach(copy::add);
        return new IList<>(copy);
    }

    @Override
    public T get(final int index) {
        return this.items.get(index);
    }

    @Override
    public int size() {
        return this.items.size();
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    public T last() {
        return this.items.get(this.items.size() - 1);
    }
}
