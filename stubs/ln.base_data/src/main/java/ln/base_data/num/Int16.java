// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.num;

import ln.base_data.Data;
import ln.base_data.DataType;

public final class Int16 extends NumericData {
    public static final Type TYPE = new Type();

    private final short value;

    private Int16(final short value) {
        this.value = value;
    }

    public static Int16 valueOf(final short value) {
        return new Int16(value);
    }

    @Override
    public Type getDataType() {
        return TYPE;
    }

    @Override
    Number number() {
        return this.value;
    }

    public static final class Type implements DataType<Int16> {

        private Type() {
        }

        @Override
        public Int16 convert(final Data data) {
            return new Int16(((NumericData) data).number().shortValue());
        }
    }
}
