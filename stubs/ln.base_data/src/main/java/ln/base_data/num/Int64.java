// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.num;

public final class Int64 extends NumericData {
    public static final Type TYPE = new Type();

    private Int64(final long value) {
        super(value);
    }

    public static Int64 valueOf(final long value) {
        return new Int64(value);
    }

    @Override
    public Type getDataType() {
        return TYPE;
    }

    public static final class Type extends NumberType<Int64> {

        private Type() {
            super(number -> valueOf(number.longValue()));
        }
    }
}
