// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package com.lucanet.base.collection.iterate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public interface ObjectIterable<T> extends Iterable<T> {

    @SafeVarargs
    static <T> ObjectIterable<T> of(final T... items) {
        return () -> Arrays.asList(items).iterator();
    }

    default <R> ObjectIterable<R> map(final Function<? super T, ? extends R> mapper) {
        final List<R> mapped = new ArrayList<>();
        for (final T item : this) {
            mapped.add(mapper.apply(item));
        }
        return mapped::iterator;
    }

    default boolean noneMatch(final Predicate<? super T> predicate) {
        for (final T item : this) {
            if (predicate.test(item)) {
                return false;
            }
        }
        return true;
    }
}
