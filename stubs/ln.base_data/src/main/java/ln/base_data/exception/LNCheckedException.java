// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.exception;

import ln.base_data.Data;

public class LNCheckedException extends Exception {

    public LNCheckedException() {
    }

    public LNCheckedException(final Data message) {
        super(message.encode());
    }

    public LNCheckedException(final Data message, final Throwable cause) {
        super(message.encode(), cause);
    }

    public LNCheckedException(final Throwable cause) {
        super(cause);
    }
}
