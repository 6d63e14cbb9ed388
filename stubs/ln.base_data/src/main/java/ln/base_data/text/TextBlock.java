// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.text;

import java.util.Objects;

import ln.base_data.Data;

/** The base of the text values. */
public abstract class TextBlock implements Data {
    private final String value;

    TextBlock(final String value) {
        this.value = value;
    }

    /** @return a text of the value, an empty one for {@code null} */
    public static TextBlock safeValueOf(final String value) {
        return Text.safeValueOf(value);
    }

    public String stringValue() {
        return this.value;
    }

    @Override
    public String encode() {
        return this.value;
    }

    @Override
    public boolean equals(final Object other) {
        return other != null && other.getClass() == getClass() && this.value.equals(((TextBlock) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), this.value);
    }

    @Override
    public String toString() {
        return this.value;
    }
}
