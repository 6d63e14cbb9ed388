/*
 * Holds a fixed number of decimal digits as an immutable formula context, set once in the
 * constructor.
 */
package ln.expression.formula;

public class DecimalDigitFormulaContext implements FormulaContext {

    private final int decimalDigits;

    public DecimalDigitFormulaContext(final int decimalDigits) {
	this.decimalDigits = decimalDigits;
    }

    public int getDecimalDigits() {
	return this.decimalDigits;
    }
}
