/*
 * Builds a greater-than node of a formula tree whose value is logical. Both operands are evaluated
 * in the same context, and the first result decides through greaterThan whether it exceeds the
 * second. The base BinaryFormula uses the result type, precedence and ">" symbol supplied by the
 * other overrides when type-checking and printing the node.
 */
package ln.expression.formula.builder.logic;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.expression.formula.Formula;
import ln.expression.formula.FormulaContext;
import ln.expression.formula.FormulaEvaluationException;
import ln.expression.formula.FormulaResult;
import ln.expression.formula.builder.BinaryFormula;
import ln.expression.formula.builder.evaluation.BinaryOperandDataTypeEvaluator;
import ln.expression.formula.builder.evaluation.EvaluableOperandsDataType;

import org.jetbrains.annotations.NotNull;

/**
 * Class that defines {@link BinaryFormula} for greater operation.
 *
 * <pre>
 * greater: (">")
 * [1] 3 > 2 + 1 (result: FALSE)
 * [2] 20 > 10 * 2 (result: FALSE)
 * [3] 10 + 21 > 22 + 9 (result: FALSE)
 * [4] 10 * 2 > 5 * 3 (result: TRUE)
 * </pre>
 *
 */
public final class Greater extends BinaryFormula {

    private static final String OPERATOR_SYMBOL = ">";

    @JsonCreator
    public Greater(@JsonProperty("operand1") Formula operand1,
                   @JsonProperty("operand2") Formula operand2) {
        // Operand types go through the NUMERIC evaluator, the same one every comparison in this
        // package passes.
        super(operand1, operand2, BinaryOperandDataTypeEvaluator.NUMERIC);
    }

    @Override
    @JsonIgnore
    public FormulaResult getFormulaValue(FormulaContext context) throws FormulaEvaluationException {
        // The left result is computed first; either evaluation may throw
        // FormulaEvaluationException before greaterThan runs.
        return operand1.getFormulaValue(context).greaterThan(operand2.getFormulaValue(context));
    }

    @Override
    @JsonIgnore
    public @NotNull EvaluableOperandsDataType.ResultDataType getResultDataType() {
        return EvaluableOperandsDataType.ResultDataType.LOGIC;
    }

    @Override
    @JsonIgnore
    public int getPrecedence() {
        // Relational precedence is shared by >, >=, < and <=, and is separate from the equality
        // level of = and <>.
        return PRECEDENCE_RELATIONAL;
    }

    @Override
    @JsonIgnore
    protected String getOperandString() {
        return OPERATOR_SYMBOL;
    }

}
