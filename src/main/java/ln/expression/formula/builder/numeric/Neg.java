/*
 * Negates a single numeric sub-formula and writes it as a '-' prefix. Each of the four renderers
 * puts parentheses around the operand when its precedence is strictly below PRECEDENCE_NEG.
 * evaluateOperandsDataType checks the operand's subtree first and then requires the operand's
 * result type to be NUMERIC.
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

public class Neg implements Formula {
    /**
     * This is the only child node. It is serialized under the JSON key "operand", which matches
     * the constructor parameter used by Jackson.
     */
    @JsonProperty("operand")
    protected Formula operand;


    @JsonCreator
    public Neg(@JsonProperty("operand") Formula operand) {
        this.operand = operand;
    }

    @JsonIgnore
    public FormulaResult getFormulaValue(FormulaContext formulaContext) throws FormulaEvaluationException {
        // The operand is fully evaluated, and neg is then applied to its result.
        return operand.getFormulaValue(formulaContext).neg();
    }

    @JsonIgnore
    public int getPrecedence() {
        return PRECEDENCE_NEG;
    }

    @Override
    public String toString() {
        // A nested Neg has equal precedence, so Neg(Neg(a)) prints as --a without parentheses.
        // Only an operand whose precedence is lower than PRECEDENCE_NEG becomes -(...).
        if (operand.getPrecedence() < getPrecedence()) {
            return "-(" + operand.toString() + ")";
        } else {
            return "-" + operand.toString();
        }
    }

    @Override
    public String toEditString(FormulaContext formulaContext) {
        if (operand.getPrecedence() < getPrecedence()) {
            // Applies the same rule to the edit text, built with the context.
            return "-(" + operand.toEditString(formulaContext) + ")";
        } else {
            return "-" + operand.toEditString(formulaContext);
        }
    }

    @Override
    public String toDisplayString(FormulaContext formulaContext) {
        if (operand.getPrecedence() < getPrecedence()) {
            // Applies the same rule to the display text.
            return "-(" + operand.toDisplayString(formulaContext) + ")";
        } else {
            return "-" + operand.toDisplayString(formulaContext);
        }
    }

    @Override
    public String toPersistentString() {
        if (operand.getPrecedence() < getPrecedence()) {
            // Applies the same rule to the persistent text.
            return "-(" + operand.toPersistentString() + ")";
        } else {
            return "-" + operand.toPersistentString();
        }
    }

    public void evaluateOperandsDataType() throws FormulaEvaluationException {
        // The operand's own check runs first, so a type error deeper in the subtree is reported
        // before this node's test.
        operand.evaluateOperandsDataType();

        // Any result type other than NUMERIC aborts the check with a FormulaEvaluationException
        // that has no message.
        if (operand.getResultDataType() != EvaluableOperandsDataType.ResultDataType.NUMERIC) {
            throw new FormulaEvaluationException();
        }
    }
}
