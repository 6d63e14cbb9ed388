package ln.expression.formula;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * Fehler waehrend des Parsens der Formel.
 * <p/>
 * Es wird der Operand uebergeben, der fehlerhaft ist.
 */
public class OperandParseException extends FormulaParseException {

    private final Data operand;

    public OperandParseException(@NotNull Data message, @NotNull Data operand) {
        super(message);
        this.operand = operand;
    }

    @NotNull
    public Data getOperand() {
        return operand;
    }
}
