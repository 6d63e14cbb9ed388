// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.num;

public final class Int32 extends NumericData {
    public static final Type TYPE = new Type();

    private Int32(final int value) {
        super(value);
    }

    public static Int32 valueOf(final int value) {
        return new Int32(value);
    }

    @Override
    public Type getDataType() {
        return TYPE;
    }

    public Int32 add(final Int32 other) {
        return valueOf(number().intValue() + other.number().intValue());
    }

    public static final class Type extends NumberType<Int32> {

        private Type() {
            super(number -> valueOf(number.intValue()));
        }
    }
}
