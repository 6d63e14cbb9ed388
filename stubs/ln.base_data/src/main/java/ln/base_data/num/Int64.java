// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.num;

import ln.base_data.Data;
import ln.base_data.DataType;

public final class Int64 extends NumericData {
    public static final Type TYPE = new Type();

    private final long value;

    private Int64(final long value) {
        this.value = value;
    }

    public static Int64 valueOf(final long value) {
        return new Int64(value);
    }

    @Override
    public Type getDataType() {
        return TYPE;
    }

    @Override
    Number number() {
        return this.value;
    }

    public static final class Type implements DataType<Int64> {

        private Type() {
        }

        @Override
        public Int64 convert(final Data data) {
            return new Int64(((NumericData) data).number().longValue());
        }
    }
}
