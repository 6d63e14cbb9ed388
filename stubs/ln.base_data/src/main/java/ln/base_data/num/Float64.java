// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.num;

public final class Float64 extends NumericData {
    public static final Type TYPE = new Type();

    private Float64(final double value) {
        super(value);
    }

    public static Float64 valueOf(final double value) {
        return new Float64(value);
    }

    @Override
    public Type getDataType() {
        return TYPE;
    }

    public Float64 add(final Float64 other) {
        return valueOf(number().doubleValue() + other.number().doubleValue());
    }

    public Float64 mul(final Float64 other) {
        return valueOf(number().doubleValue() * other.number().doubleValue());
    }

    public static final class Type extends NumberType<Float64> {

        private Type() {
            super(number -> valueOf(number.doubleValue()));
        }
    }
}
