/*
 * Multiplies two numeric sub-formulas as a binary formula node at PRECEDENCE_MUL_DIV. Construction
 * hands both operands and the NUMERIC operand checker to BinaryFormula. Three right-operand
 * renderers (plain, edit and display text) are overridden here, and each puts parentheses around
 * the right operand only when its precedence is strictly below this node's.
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

public class Mul extends BinaryFormula {
    private static final String symbol = "*";


    @JsonCreator
    public Mul(@JsonProperty("operand1") Formula operand1, @JsonProperty("operand2") Formula operand2) {
        super(operand1, operand2, BinaryOperandDataTypeEvaluator.NUMERIC);
    }

    @JsonIgnore
    public FormulaResult getFormulaValue(FormulaContext formulaContext) throws FormulaEvaluationException {
        // operand1 is evaluated first. A failure there skips operand2, and mul receives operand2's
        // result as its argument.
        return operand1.getFormulaValue(formulaContext).mul(operand2.getFormulaValue(formulaContext));
    }

    @JsonIgnore
    public int getPrecedence() {
        return PRECEDENCE_MUL_DIV;
    }

    @JsonIgnore
    @Override
    public String getOperand2String() {
        String operand2String = operand2.toString();

        // A Div as the right operand has equal precedence and stays bare, so Mul(a, Div(b, c))
        // gives a * b / c. A lower-precedence Add would be wrapped in parentheses.
        if (operand2.getPrecedence() < getPrecedence()) {
            return "(" + operand2String + ")";
        }
        return operand2String;
    }

    @JsonIgnore
    @Override
    public String getOperand2String(FormulaContext formulaContext) {
        // Applies the same rule to the edit text, built with the given context.
        String operand2String = operand2.toEditString(formulaContext);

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
    protected String getOperandString() {
        return symbol;
    }
}
