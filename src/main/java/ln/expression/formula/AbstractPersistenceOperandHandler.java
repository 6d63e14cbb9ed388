package ln.expression.formula;

import java.util.Optional;

import ln.expression.formula.component.Constant;

/**
 * Handler for parsing and formatting of formula operands
 */
public abstract class AbstractPersistenceOperandHandler<T> implements OperandHandler<T> {

    /**
     * Persisted constants always use '.' as the decimal point. For example, "1,5" becomes "1.5".
     * Separators other than ',' are left unchanged.
     */
    public static String makePersistent(Constant constant) {
        char decimalSeperator = constant.getUINumberFormat().getDecimalSeperator();
        String decimalSeperatorString = Character.toString(decimalSeperator);
        String doubleAsString = constant.toString();
        return decimalSeperatorString.equals(",") ? doubleAsString.replace(decimalSeperatorString, ".") : doubleAsString;
    }

    /**
     * Parses operand constants and operands from given string and
     * uses the FormulaBuilder to create the corresponding objects.
     */
    @Override
    public T getOperand(String editString, FormulaBuilder<T> formulaBuilder) throws OperandParseException {
        // Try to parse a const double
        Optional<Double> constant = parseNumber(editString);
        // Numbers win: any string Double.parseDouble accepts, such as "1e3" or "NaN", becomes a
        // constant before doGetOperand sees it.
        if (constant.isPresent()) {
            return formulaBuilder.createDoubleConstant(constant.get());
        }
        return doGetOperand(editString, formulaBuilder);
    }

    protected abstract T doGetOperand(String editString, FormulaBuilder<T> formulaBuilder) throws OperandParseException;

    /**
     * Parses the given string as a double; returns an empty Optional if it is not a number.
     */
    private Optional<Double> parseNumber(String parsedString) {
    	// This parse ignores the locale, so "1,5" is not a number here and falls through to
    	// doGetOperand.
    	try {
    		return Optional.of(Double.parseDouble(parsedString));
		} catch (NumberFormatException e) {
			return Optional.empty();
		}
    }
}
