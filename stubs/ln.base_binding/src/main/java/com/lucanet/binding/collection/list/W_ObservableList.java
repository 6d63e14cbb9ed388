// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package com.lucanet.binding.collection.list;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A list that tells its listeners after each change. */
public final class W_ObservableList<T> implements Iterable<T> {
    private final List<T> items = new ArrayList<>();
    private final List<ChangeListener<T>> listeners = new ArrayList<>();

    public static <T> W_ObservableList<T> of() {
        return new W_ObservableList<>();
    }

    public W_ObservableList<T> onAfterChange(final ChangeListener<T> listener) {
        this.listeners.add(listener);
        return this;
    }

    public void inject(final T item) {
        final int index = this.items.size();
        this.items.add(item);
        for (final ChangeListener<T> listener : this.listeners) {
            listener.changed(this, List.of(), List.of(item), List.of(), index, index + 1);
        }
    }

    @Override
    public Iterator<T> iterator() {
        return this.items.iterator();
    }

    @FunctionalInterface
    public interface ChangeListener<T> {
        /**
         * @param list       the list after the change
         * @param updated    items replaced in place
         * @param inserted   items added
         * @param removed    items taken out
         * @param indexOld   start of the changed range before the change
         * @param indexNew   end of the changed range after the change
         */
        void changed(W_ObservableList<T> list, List<T> updated, List<T> inserted, List<T> removed, int indexOld, int indexNew);
    }
}
