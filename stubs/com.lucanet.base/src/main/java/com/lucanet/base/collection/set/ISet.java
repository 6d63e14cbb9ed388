// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package com.lucanet.base.collection.set;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/** An unmodifiable set in insertion order. */
public final class ISet<T> implements RSet<T> {
    private final Set<T> items = new LinkedHashSet<>();

    private ISet() {
    }

    public static <T> ISet<T> ofAll(final Iterable<? extends T> items) {
        final ISet<T> set = new ISet<>();
        items.forEach(set.items::add);
        return set;
    }

    @Override
    public boolean contains(final T item) {
        return this.items.contains(item);
    }

    @Override
    public Iterator<T> iterator() {
        return this.items.iterator();
    }
}
