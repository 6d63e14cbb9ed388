// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.text;

import java.util.function.Function;

/** Builds a string. */
public final class CharBuffer {
    private final StringBuilder chars = new StringBuilder();

    public CharBuffer append(final Object value) {
        this.chars.append(value);
        return this;
    }

    public CharBuffer append(final char c) {
        this.chars.append(c);
        return this;
    }

    /** Appends each item as the mapper gives it, the separator between two. */
    public <T> CharBuffer append(final Iterable<T> items, final Function<? super T, ?> mapper, final String separator) {
        String before = "";
        for (final T item : items) {
            this.chars.append(before).append(mapper.apply(item));
            before = separator;
        }
        return this;
    }

    @Override
    public String toString() {
        return this.chars.toString();
    }
}
