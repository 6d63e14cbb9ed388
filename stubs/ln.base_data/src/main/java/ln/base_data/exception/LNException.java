// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.exception;

import ln.base_data.Data;
import ln.base_data.text.Text;

public class LNException extends RuntimeException {

    public static Data getMessageDataFrom(final Exception e) {
        return Text.safeValueOf(e.getMessage());
    }
}
