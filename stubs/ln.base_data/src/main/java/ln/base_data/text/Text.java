// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.text;

import ln.base_data.Data;
import ln.base_data.DataType;

public final class Text extends TextBlock {
    public static final Type TYPE = new Type();

    private Text(final String value) {
        super(value);
    }

    /** @return a text of the value, an empty one for {@code null} */
    public static Text safeValueOf(final String value) {
        return new Text(value == null ? "" : value);
    }

    @Override
    public Type getDataType() {
        return TYPE;
    }

    public static final class Type implements DataType<Text> {

        private Type() {
        }

        @Override
        public Text convert(final Data data) {
            return safeValueOf(data.encode());
        }
    }
}
