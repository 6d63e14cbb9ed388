/*
 * Holds an immutable true/false operand for formula evaluation and serializes it through Jackson
 * as a single "value" property. Only the logical operators and and or are supported; each takes
 * another BooleanConstant and returns a new instance without altering either operand. Every
 * arithmetic, power and comparison operation throws FormulaEvaluationException, so a boolean
 * reaching such an operator fails the evaluation instead of being coerced to a number.
 */
package ln.expression.formula.component;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.expression.formula.FormulaEvaluationException;
import ln.expression.formula.FormulaResult;
import ln.expression.formula.builder.evaluation.EvaluableOperandsDataType;

import org.jetbrains.annotations.NotNull;

public class BooleanConstant extends Constant<Boolean> {

    @JsonProperty("value")
    private final boolean value;

    @JsonCreator
    public BooleanConstant(@JsonProperty("value") final boolean value) {
        this.value = value;
    }

    /**
     * Ignored by Jackson so the boxed value is not written a second time beside the "value" field.
     */
    @JsonIgnore
    @Override
    public Boolean getFormulaValue() {
        return this.value;
    }

    /**
     * Fixed at LOGIC whatever the stored value, since a boolean constant's type does not depend on
     * whether it holds true or false.
     */
    @JsonIgnore
    @NotNull
    @Override
    public EvaluableOperandsDataType.ResultDataType getResultDataType() {
        return EvaluableOperandsDataType.ResultDataType.LOGIC;
    }

    @Override
    public FormulaResult sum(FormulaResult formulaResult) throws FormulaEvaluationException {
        throw new FormulaEvaluationException();
    }

    @Override
    public FormulaResult sub(FormulaResult formulaResult) throws FormulaEvaluationException {
        throw new FormulaEvaluationException();
    }

    @Override
    public FormulaResult mul(FormulaResult formulaResult) throws FormulaEvaluationException {
        throw new FormulaEvaluationException();
    }

    @Override
    public FormulaResult div(FormulaResult formulaResult) throws FormulaEvaluationException {
        throw new FormulaEvaluationException();
    }

    @Override
    public FormulaResult invDiv(FormulaResult formulaResult) throws FormulaEvaluationException {
        throw new FormulaEvaluationException();
    }

    @Override
    public FormulaResult neg() throws FormulaEvaluationException {
        throw new FormulaEvaluationException();
    }

    @Override
    public FormulaResult exp(FormulaResult formulaResult) throws FormulaEvaluationException {
        throw new FormulaEvaluationException();
    }

    @Override
    public FormulaResult invExp(FormulaResult formulaResult) throws FormulaEvaluationException {
        throw new FormulaEvaluationException();
    }

    /**
     * Equality is not defined for booleans here: even a BooleanConstant argument lands in this
     * throw, and notEqual below behaves the same way.
     */
    @Override
    public FormulaResult equal(FormulaResult formulaResult) throws FormulaEvaluationException {
        throw new FormulaEvaluationException();
    }

    @Override
    public FormulaResult greaterThan(FormulaResult formulaResult) throws FormulaEvaluationException {
        throw new FormulaEvaluationException();
    }

    @Override
    public FormulaResult greaterOrEqual(FormulaResult formulaResult) throws FormulaEvaluationException {
        throw new FormulaEvaluationException();
    }

    @Override
    public FormulaResult smallerThan(FormulaResult formulaResult) throws FormulaEvaluationException {
        throw new FormulaEvaluationException();
    }

    @Override
    public FormulaResult smallerOrEqual(FormulaResult formulaResult) throws FormulaEvaluationException {
        throw new FormulaEvaluationException();
    }

    @Override
    public FormulaResult and(FormulaResult formulaResult) throws FormulaEvaluationException {
        // Both operands are already evaluated values, so nothing is short-circuited; true and
        // false yields false. A DoubleConstant or null argument fails the instanceof check and
        // throws.
        if(formulaResult instanceof BooleanConstant) {
            return new BooleanConstant(this.value && ((BooleanConstant) formulaResult).value);
        } else {
            throw new FormulaEvaluationException();
        }
    }

    @Override
    public FormulaResult or(FormulaResult formulaResult) throws FormulaEvaluationException {
        // Same type gate as and; false or true yields a new constant holding true.
        if(formulaResult instanceof BooleanConstant) {
            return new BooleanConstant(this.value || ((BooleanConstant) formulaResult).value);
        } else {
            throw new FormulaEvaluationException();
        }
    }

    @Override
    public FormulaResult notEqual(FormulaResult formulaResult) throws FormulaEvaluationException {
        throw new FormulaEvaluationException();
    }

}
