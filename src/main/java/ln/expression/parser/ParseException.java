/*
 * Checked exception that carries a message, with or without an underlying cause; it has no
 * no-argument constructor.
 */
package ln.expression.parser;

public class ParseException extends Exception {
    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParseException(String message) {
        super(message);
    }
}
