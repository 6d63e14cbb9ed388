// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.num;

import ln.base_data.Data;
import ln.base_data.DataType;

public final class Float64 extends NumericData {
    public static final Type TYPE = new Type();

    private final double value;

    private Float64(final double value) {
        this.value = value;
    }

    public static Float64 valueOf(final double value) {
        return new Float64(value);
    }

    @Override
    public Type getDataType() {
        return TYPE;
    }

    @Override
    Number number() {
        return this.value;
    }

    public Float64 add(final Float64 other) {
        return new Float64(this.value + other.value);
    }

    public Float64 mul(final Float64 other) {
        return new Float64(this.value * other.value);
    }

    public static final class Type implements DataType<Float64> {

        private Type() {
        }

        @Override
        public Float64 convert(final Data data) {
            return new Float64(((NumericData) data).number().doubleValue());
        }
    }
}
