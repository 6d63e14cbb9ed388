/*
 * Factory for formula nodes of type T, with one method for the constant and one for each operator.
 * Each operand is itself a T, so results can be nested to build a formula tree from the leaves
 * upward. The two default methods parse text with the current locale's double edit format
 * (requested with argument 8) and turn the parsed number into a constant through
 * createDoubleConstant.
 */
package ln.expression.formula;

import java.text.ParseException;
import java.util.Optional;

import ln.base_locale.BaseLocaleManager;
import ln.base_locale.UINumberFormat;

public interface FormulaBuilder<T> {

    /**
     * A ParseException is swallowed and reported as an empty Optional, which lets callers try
     * other operand forms.
     */
    default Optional<T> tryToCreateConstantFromString(String operandString) throws NumberFormatException {
        UINumberFormat numberFormat = BaseLocaleManager.get().getUINumberFormat();
        try {
            Number parsedNumber = numberFormat.getDoubleEditFormat(8).parse(operandString);
            return Optional.of(createDoubleConstant(parsedNumber.doubleValue()));
        } catch (ParseException e) {
        }
        return Optional.empty();
    }

    /**
     * Same parse as above, but a failure is rethrown as NumberFormatException with the parse
     * message, so this method never returns an empty Optional.
     */
    default Optional<T> tryToCreateConstantFromStringAndThrowException(String operandString) throws NumberFormatException {
        UINumberFormat numberFormat = BaseLocaleManager.get().getUINumberFormat();
        try {
            Number parsedNumber = numberFormat.getDoubleEditFormat(8).parse(operandString);
            return Optional.of(createDoubleConstant(parsedNumber.doubleValue()));
        } catch (ParseException e) {
            throw new NumberFormatException(e.getMessage());
        }
    }

    T createDoubleConstant(double doubleValue);

    T createAddFunction(T operand1, T operand2);

    T createSubFunction(T operand1, T operand2);

    T createMulFunction(T operand1, T operand2);

    T createDivFunction(T operand1, T operand2);

    /**
     * Percentage and negation take a single operand. Every other operator method combines two
     * operands in the order given, so for subtraction and division operand1 is the left side.
     */
    T createPercentageFunction(T operand);

    T createExpFunction(T operand1, T operand2);

    T createEqualFunction(T operand1, T operand2);

    T createGreaterThanFunction(T operand1, T operand2);

    T createGreaterOrEqualFunction(T operand1, T operand2);

    T createSmallerThanFunction(T operand1, T operand2);

    T createAndFunction(T operand1, T operand2);

    T createOrFunction(T operand1, T operand2);

    T createSmallerOrEqualFunction(T operand1, T operand2);

    T createNotEqualFunction(T operand1, T operand2);

    T createNegFunction(T operand);
}
