// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.uri;

import ln.base_data.Data;
import ln.base_data.DataType;

/** The path of a URI. */
public final class URIPath implements Data {
    public static final DataType<URIPath> TYPE = data -> valueOf(data.encode());

    private final String path;

    private URIPath(final String path) {
        this.path = path;
    }

    public static URIPath valueOf(final String path) {
        return new URIPath(path);
    }

    public String stringValue() {
        return this.path;
    }

    @Override
    public DataType<URIPath> getDataType() {
        return TYPE;
    }

    @Override
    public String encode() {
        return this.path;
    }
}
