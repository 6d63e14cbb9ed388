/*
 * Builds the numeric sum of two sub-formulas as a JSON-serializable expression node. The
 * constructor passes both operands and the NUMERIC operand checker to BinaryFormula, and
 * evaluation combines the two operand results with FormulaResult.sum. Four renderers (persistent,
 * display, plain and edit text) share one rule: they put parentheses around the right operand only
 * when it binds more loosely than addition.
 */
package ln.expression.formula.builder.numeric;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.expression.formula.Formula;
import ln.expression.formula.FormulaContext;
import ln.expression.formula.FormulaEvaluationException;
import ln.expression.formula.FormulaResult;
import ln.expression.formula.builder.BinaryFormula;
import ln.expression.formula.builder.evaluation.BinaryOperandDataTypeEvaluator;

public class Add extends BinaryFormula {
    private static final String symbol = "+";


    @JsonCreator
    public Add(@JsonProperty("operand1") Formula operand1, @JsonProperty("operand2") Formula operand2) {
        super(operand1, operand2, BinaryOperandDataTypeEvaluator.NUMERIC);
    }

    @JsonIgnore
    public  FormulaResult getFormulaValue(FormulaContext formulaContext) throws FormulaEvaluationException {
        // operand1 is evaluated before operand2. If operand1 throws FormulaEvaluationException,
        // operand2 is never evaluated and sum is not called.
        return operand1.getFormulaValue(formulaContext).sum(operand2.getFormulaValue(formulaContext));
    }

    @JsonIgnore
    public int getPrecedence() {
        return PRECEDENCE_PLUS_MINUS;
    }

    @JsonIgnore
    @Override
    public String getOperand2Persistent() {
        String operand2String = operand2.toPersistentString();

        // Parentheses are added only for strictly lower precedence. A Sub as the right operand has
        // the same PRECEDENCE_PLUS_MINUS, so Add(a, Sub(b, c)) is written as a + b - c.
        if (operand2.getPrecedence() < getPrecedence()) {
            return "(" + operand2String + ")";
        }
        return operand2String;
    }

    @JsonIgnore
    @Override
    public String getOperand2Display(FormulaContext formulaContext) {
        // Applies the same rule to the context-dependent display text.
        String operand2String = operand2.toDisplayString(formulaContext);

        if (operand2.getPrecedence() < getPrecedence()) {
            return "(" + operand2String + ")";
        }
        return operand2String;
    }

    @JsonIgnore
    @Override
    public String getOperand2String() {
        // Applies the same rule to the context-free toString text.
        String operand2String = operand2.toString();

        if (operand2.getPrecedence() < getPrecedence()) {
            return "(" + operand2String + ")";
        }
        return operand2String;
    }

    @JsonIgnore
    @Override
    public String getOperand2String(FormulaContext formulaContext) {
        // Applies the same rule to the edit text, which is built with the given context.
        String operand2String = operand2.toEditString(formulaContext);

        if (operand2.getPrecedence() < getPrecedence()) {
            return "(" + operand2String + ")";
        }
        return operand2String;
    }

    @JsonIgnore
    @Override
    protected String getOperandString() {
        return symbol;
    }
}
