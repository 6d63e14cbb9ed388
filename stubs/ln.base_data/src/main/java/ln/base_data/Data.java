// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data;

import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.TextBlock;

/** A value of the maker's data model. */
public interface Data {

    DataType<?> getDataType();

    /** @return the value in a plain, locale-free form */
    String encode();

    /** @return the value for display in the context's locale */
    default TextBlock format(final DataFormatContext context) {
        return TextBlock.safeValueOf(encode());
    }

    default boolean isNIL() {
        return false;
    }
}
