// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.num;

import ln.base_data.Data;
import ln.base_data.DataType;

public final class Float32 extends NumericData {
    public static final Type TYPE = new Type();

    private final float value;

    private Float32(final float value) {
        this.value = value;
    }

    public static Float32 valueOf(final float value) {
        return new Float32(value);
    }

    @Override
    public Type getDataType() {
        return TYPE;
    }

    @Override
    Number number() {
        return this.value;
    }

    public static final class Type implements DataType<Float32> {

        private Type() {
        }

        @Override
        public Float32 convert(final Data data) {
            return new Float32(((NumericData) data).number().floatValue());
        }
    }
}
