/*
 * Divides the first operand's result by the second's, as a numeric binary formula node at the
 * multiplication/division precedence level. Construction hands both operands and the NUMERIC
 * operand checker to BinaryFormula. This class supplies only evaluation, precedence and the '/'
 * symbol, so operand text comes from BinaryFormula.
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

public class Div extends BinaryFormula {
    private static final String symbol = "/";


    @JsonCreator
    public Div(@JsonProperty("operand1") Formula operand1, @JsonProperty("operand2") Formula operand2) {
        super(operand1, operand2, BinaryOperandDataTypeEvaluator.NUMERIC);
    }

    @JsonIgnore
    public FormulaResult getFormulaValue(FormulaContext formulaContext) throws FormulaEvaluationException {
        // The left operand is evaluated first. Any special handling, such as a zero divisor, is
        // decided by FormulaResult.div.
        return operand1.getFormulaValue(formulaContext).div(operand2.getFormulaValue(formulaContext));
    }

    @JsonIgnore
    public int getPrecedence() {
        // Div has the same precedence as Mul, so Mul's right-operand renderers never put
        // parentheses around a Div.
        return PRECEDENCE_MUL_DIV;
    }

    @JsonIgnore
    protected String getOperandString() {
        return symbol;
    }
}
