/*
 * Checked exception that can carry a message, an underlying cause, both, or neither; any method
 * that throws it must declare it.
 */
package ln.expression.parser;

public class FormulaEvaluatorException extends Exception {
    public FormulaEvaluatorException(String message) {
        super(message);
    }

    public FormulaEvaluatorException(String message, Throwable cause) {
        super(message, cause);
    }

    public FormulaEvaluatorException() {
    }

    public FormulaEvaluatorException(Throwable cause) {
        super(cause);
    }
}
