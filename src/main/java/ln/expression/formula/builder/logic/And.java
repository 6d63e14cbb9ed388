/*
 * Represents a logical AND of two formulas, which Jackson can build from the JSON fields operand1
 * and operand2; evaluation combines both operand results with FormulaResult.and.
 */
package ln.expression.formula.builder.logic;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.expression.formula.Formula;
import ln.expression.formula.FormulaContext;
import ln.expression.formula.FormulaEvaluationException;
import ln.expression.formula.FormulaResult;

import org.jetbrains.annotations.NotNull;

public final class And extends LogicalFormula {

    private static final String OPERATOR_NAME = "AND";

    /**
     * Jackson builds instances through this constructor, and the fixed name AND goes to the
     * parent.
     */
    @JsonCreator
    public And(@JsonProperty("operand1") @NotNull Formula operand1,
               @JsonProperty("operand2") @NotNull Formula operand2) {
        super(operand1, operand2, OPERATOR_NAME);
    }

    @Override
    public FormulaResult getFormulaValue(FormulaContext context) throws FormulaEvaluationException {
        // Java evaluates operand1 first, then operand2 whatever operand1 yielded, so nothing
        // short-circuits here; an exception from operand1 stops operand2 from being evaluated.
        return operand1.getFormulaValue(context).and(operand2.getFormulaValue(context));
    }

}
