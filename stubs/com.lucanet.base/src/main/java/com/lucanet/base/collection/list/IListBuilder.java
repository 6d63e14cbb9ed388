// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package com.lucanet.base.collection.list;

import java.util.ArrayList;
import java.util.List;

public final class IListBuilder<T> {
    private final List<T> items = new ArrayList<>();

    public static <T> IListBuilder<T> of() {
        return new IListBuilder<>();
    }

    public IListBuilder<T> inject(final T item) {
        this.items.add(item);
        return this;
    }

    public IList<T> build() {
        return IList.ofAll(this.items);
    }
}
