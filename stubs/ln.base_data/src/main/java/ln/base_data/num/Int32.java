// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.num;

import ln.base_data.Data;
import ln.base_data.DataType;

public final class Int32 extends NumericData {
    public static final Type TYPE = new Type();

    private final int value;

    private Int32(final int value) {
        this.value = value;
    }

    public static Int32 valueOf(final int value) {
        return new Int32(value);
    }

    @Override
    public Type getDataType() {
        return TYPE;
    }

    @Override
    Number number() {
        return this.value;
    }

    public Int32 add(final Int32 other) {
        return new Int32(this.value + other.value);
    }

    public static final class Type implements DataType<Int32> {

        private Type() {
        }

        @Override
        public Int32 convert(final Data data) {
            return new Int32(((NumericData) data).number().intValue());
        }
    }
}
