/*
 * Checked exception for formula parse failures, built on LNCheckedException; its constructors pass
 * a Data message, a cause, or both to the superclass.
 */
package ln.expression.formula;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;
import ln.base_data.exception.LNException;

import org.jetbrains.annotations.NotNull;

public class FormulaParseException extends LNCheckedException {

    public FormulaParseException() {
    }

    public FormulaParseException(final Exception e) {
        // Builds the Data message from the wrapped exception with LNException.getMessageDataFrom
        // and keeps that exception as the cause.
        super(LNException.getMessageDataFrom(e), e);
    }

    public FormulaParseException(final @NotNull Data msg) {
        super(msg);
    }

    public FormulaParseException(final @NotNull Data msg, final Throwable cause) {
        super(msg, cause);
    }

    public FormulaParseException(final Throwable cause) {
        super(cause);
    }
}
