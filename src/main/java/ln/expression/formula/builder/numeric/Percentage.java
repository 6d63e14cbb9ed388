/*
 * Turns a numeric sub-formula into a percentage by dividing its result by 100, and writes it with
 * a '%' suffix. Each of the four renderers puts parentheses around the operand when its precedence
 * is below PRECEDENCE_PERCENTAGE. The type check checks the operand's subtree and then requires a
 * NUMERIC result.
 */
package ln.expression.formula.builder.numeric;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.expression.formula.Formula;
import ln.expression.formula.FormulaContext;
import ln.expression.formula.FormulaEvaluationException;
import ln.expression.formula.FormulaResult;
import ln.expression.formula.builder.evaluation.EvaluableOperandsDataType;
import ln.expression.formula.component.DoubleConstant;

public class Percentage implements Formula {
    private static final String symbol = "%";
    /**
     * A single static divisor is used by every Percentage instance. It is a FormulaResult
     * constant, so it can be passed straight to div.
     */
    private static final FormulaResult hundred = new DoubleConstant(100.0);
    /**
     * The field is final, so the operand passed to the constructor cannot be replaced later. It is
     * serialized under the key "operand".
     */
    @JsonProperty("operand")
    private final Formula operand;


    @JsonCreator
    public Percentage(@JsonProperty("operand") Formula operand) {
        this.operand = operand;
    }

    @JsonIgnore
    public FormulaResult getFormulaValue(FormulaContext formulaContext) throws FormulaEvaluationException {
        // For example, an operand that evaluates to 50 gives 50 div 100.0, the result of
        // FormulaResult.div.
        return operand.getFormulaValue(formulaContext).div(hundred);
    }

    @Override
    public String toString() {
        // A nested Percentage has equal precedence and stays bare, so Percentage(Percentage(a))
        // prints as a%%. An operand with lower precedence prints as (a)%.
        if (operand.getPrecedence() < getPrecedence()) {
            return "(" + operand.toString() + ")" + symbol;
        } else {
            return operand.toString() + symbol;
        }
    }

    public String toEditString(FormulaContext formulaContext) {
        if (operand.getPrecedence() < getPrecedence()) {
            // Applies the same rule to the edit text, built with the context.
            return "(" + operand.toEditString(formulaContext) + ")" + symbol;
        } else {
            return operand.toEditString(formulaContext) + symbol;
        }
    }

    @Override
    public String toPersistentString() {
        if (operand.getPrecedence() < getPrecedence()) {
            // Applies the same rule to the persistent text.
            return "(" + operand.toPersistentString() + ")" + symbol;
        } else {
            return operand.toPersistentString() + symbol;
        }
    }

    @Override
    public String toDisplayString(FormulaContext formulaContext) {
        if (operand.getPrecedence() < getPrecedence()) {
            // Applies the same rule to the display text.
            return "(" + operand.toDisplayString(formulaContext) + ")" + symbol;
        } else {
            return operand.toDisplayString(formulaContext) + symbol;
        }
    }

    @JsonIgnore
    public int getPrecedence() {
        return PRECEDENCE_PERCENTAGE;
    }

    public void evaluateOperandsDataType() throws FormulaEvaluationException {
        // The subtree is checked first, before this node's own check.
        operand.evaluateOperandsDataType();

        // A non-NUMERIC operand result makes the check fail with a FormulaEvaluationException.
        if (operand.getResultDataType() != EvaluableOperandsDataType.ResultDataType.NUMERIC) {
            throw new FormulaEvaluationException();
        }
    }
}
