// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.text;

import ln.base_data.DataType;

/** A name; {@link #NIL} is the empty one. */
public final class Identifier extends TextBlock {
    public static final DataType<Identifier> TYPE = data -> valueOf(data.encode());
    public static final Identifier NIL = new Identifier("");

    private Identifier(final String name) {
        super(name);
    }

    public static Identifier valueOf(final String name) {
        return name.isEmpty() ? NIL : new Identifier(name);
    }

    @Override
    public DataType<Identifier> getDataType() {
        return TYPE;
    }

    @Override
    public boolean isNIL() {
        return this == NIL;
    }
}
