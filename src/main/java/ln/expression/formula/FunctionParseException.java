package ln.expression.formula;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * Fehler waehrend des Parsens eines Funktionsaufrufs in der Formel.
 */
public class FunctionParseException extends FormulaParseException {
    public FunctionParseException(@NotNull Data message) {
        super(message);
    }
}
