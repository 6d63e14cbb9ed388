/*
 * Constant formula values that serve as their own evaluation result, and that Jackson serializes
 * under a "constantType" name that picks the subclass. Edit text and display text both come from
 * the current locale's number format. The digit count is taken from a DecimalDigitFormulaContext
 * when one is passed, and otherwise from a default that differs per method.
 */
package ln.expression.formula.component;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.math.BigDecimal;

import ln.base_locale.BaseLocaleManager;
import ln.base_locale.UINumberFormat;
import ln.expression.formula.AbstractPersistenceOperandHandler;
import ln.expression.formula.DecimalDigitFormulaContext;
import ln.expression.formula.Formula;
import ln.expression.formula.FormulaContext;
import ln.expression.formula.FormulaEvaluationException;
import ln.expression.formula.FormulaResult;

/**
 * Jackson writes and reads the subclass name in the "constantType" property, and the two names
 * listed here map to their subclasses.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "constantType")
@JsonSubTypes({
        @JsonSubTypes.Type(value = BooleanConstant.class, name = "booleanConstant"),
        @JsonSubTypes.Type(value = DoubleConstant.class, name = "doubleConstant")
})
public abstract class Constant<T> implements Formula, FormulaResult {

    @JsonIgnore
    public abstract T getFormulaValue();

    @JsonIgnore
    @Override
    public FormulaResult getFormulaValue(FormulaContext context) throws FormulaEvaluationException {
        // Evaluation needs no context, because the constant is already a FormulaResult and returns
        // itself.
        return this;
    }

    @JsonIgnore
    @Override
    public final int getPrecedence() {
        return Integer.MAX_VALUE;
    }

    @Override
    public String toString() {
        // Passing null fails the context check in toEditString, so the digit count comes from
        // decimalPlaces().
        return toEditString(null);
    }

    @Override
    public String toPersistentString() {
        return AbstractPersistenceOperandHandler.makePersistent(this);
    }

    @Override
    public String toDisplayString(FormulaContext context) {
        // Display defaults to two decimal digits, unlike editing, which keeps the value's own
        // scale.
        int decimalDigits = 2;
        if (context instanceof DecimalDigitFormulaContext) {
            decimalDigits = ((DecimalDigitFormulaContext) context).getDecimalDigits();
        }
        return getUINumberFormat().getDoubleDisplayFormat(0, decimalDigits).format(getFormulaValue());
    }

    @Override
    public String toEditString(FormulaContext context) {
        int decimalDigits = decimalPlaces();
        if (context instanceof DecimalDigitFormulaContext) {
            decimalDigits = ((DecimalDigitFormulaContext) context).getDecimalDigits();
        }
        return getUINumberFormat().getDoubleEditFormat(decimalDigits).format(getFormulaValue());
    }

    @JsonIgnore
    public UINumberFormat getUINumberFormat() {
        return BaseLocaleManager.get().getUINumberFormat();
    }

    private int decimalPlaces() {
        String stringedValue = getFormulaValue().toString(); // always with a decimal point, maybe with an exponent
        // For example, "1.25" has scale 2, while "1.0E10" parses to scale -9, which is clamped to
        // 0 so an exponent form shows no decimals.
        return Math.max(0, new BigDecimal(stringedValue).scale());
    }

}
