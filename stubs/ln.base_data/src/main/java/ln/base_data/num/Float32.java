// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.num;

public final class Float32 extends NumericData {
    public static final Type TYPE = new Type();

    private Float32(final float value) {
        super(value);
    }

    public static Float32 valueOf(final float value) {
        return new Float32(value);
    }

    @Override
    public Type getDataType() {
        return TYPE;
    }

    public static final class Type extends NumberType<Float32> {

        private Type() {
            super(number -> valueOf(number.floatValue()));
        }
    }
}
