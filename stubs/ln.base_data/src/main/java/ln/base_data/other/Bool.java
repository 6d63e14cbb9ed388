// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.other;

import ln.base_data.Data;
import ln.base_data.DataType;

public final class Bool implements Data {
    public static final Type TYPE = new Type();
    private static final Bool TRUE = new Bool(true);
    private static final Bool FALSE = new Bool(false);

    private final boolean value;

    private Bool(final boolean value) {
        this.value = value;
    }

    public static Bool valueOf(final boolean value) {
        return value ? TRUE : FALSE;
    }

    public boolean isTrue() {
        return this.value;
    }

    @Override
    public Type getDataType() {
        return TYPE;
    }

    @Override
    public String encode() {
        return String.valueOf(this.value);
    }

    public static final class Type implements DataType<Bool> {

        private Type() {
        }

        @Override
        public Bool convert(final Data data) {
            return data instanceof Bool ? (Bool) data : valueOf(Boolean.parseBoolean(data.encode()));
        }
    }
}
