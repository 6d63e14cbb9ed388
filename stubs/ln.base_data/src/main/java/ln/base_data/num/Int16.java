// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.num;

public final class Int16 extends NumericData {
    public static final Type TYPE = new Type();

    private Int16(final short value) {
        super(value);
    }

    public static Int16 valueOf(final short value) {
        return new Int16(value);
    }

    @Override
    public Type getDataType() {
        return TYPE;
    }

    public static final class Type extends NumberType<Int16> {

        private Type() {
            super(number -> valueOf(number.shortValue()));
        }
    }
}
