package ln.expression.formula;

/**
 * Abstrakter Handler, um Funktionen bzw. Operanden zu handeln.
 */
public interface
        OperandHandler<T> {

    /**
     * Liefere einen Parsing-Baum-Node fuer den Operanden zurueck.
     *
     * @param operand        Name des Operanden
     * @param formulaBuilder Builder fuer die Knoten des Baumes
     * @return Wert oder Variable oder abstrakter Syntaxbaumnode fuer den Operanden.
     * @throws OperandParseException Bei einem ParsingFehler wird die Ausnahme geworfen.
     */
    public T getOperand(String operand, FormulaBuilder<T> formulaBuilder) throws OperandParseException;

    /**
     * Liefere einen Parsing-Baum-Node fuer den Funktionsaufruf zurueck.
     *
     * @param functionName Name der Funktion.
     * @param parameters   Aufrufparameter der Funktion.
     * @return Wert oder Variable oder abstrakter Syntaxbaumnode fuer den Funktionsaufruf.
     * @throws FunctionParseException Bei einem ParsingFehler wird die Ausnahme geworfen.
     */
    public T getFunction(String functionName, String parameters) throws FunctionParseException;
}
