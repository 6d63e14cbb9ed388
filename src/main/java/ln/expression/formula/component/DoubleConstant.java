/*
 * Wraps an immutable double as a formula operand and implements arithmetic, power and comparison
 * operators against another DoubleConstant. Arithmetic results come back as new DoubleConstant
 * instances, while the six comparisons return BooleanConstant, which is how numeric expressions
 * feed into logical and/or. Any argument of another type, including null, fails the instanceof
 * check and raises FormulaEvaluationException, and and/or throw unconditionally because numbers
 * are not treated as truth values. Values serialize through Jackson as a single "value" property.
 */
package ln.expression.formula.component;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_util.MathUtil;
import ln.expression.formula.FormulaEvaluationException;
import ln.expression.formula.FormulaResult;

public class DoubleConstant extends Constant<Double> {

    /**
     * A single shared zero operand can be reused because no method changes the final value field.
     */
    public final static DoubleConstant ZERO = new DoubleConstant(0);

    @JsonProperty("value")
    private final double value;

    @JsonCreator
    public DoubleConstant(@JsonProperty("value") final double value) {
        this.value = value;
    }

    /**
     * Ignored so Jackson writes only the "value" field, not this boxed copy.
     */
    @JsonIgnore
    @Override
    public Double getFormulaValue() {
        return this.value;
    }

    @Override
    public FormulaResult sum(FormulaResult formulaResult) throws FormulaEvaluationException {
        if(formulaResult instanceof DoubleConstant) {
            return new DoubleConstant(this.value + ((DoubleConstant) formulaResult).value);
        } else {
            throw new FormulaEvaluationException();
        }
    }

    @Override
    public FormulaResult sub(FormulaResult formulaResult) throws FormulaEvaluationException {
        if(formulaResult instanceof DoubleConstant) {
            return new DoubleConstant(this.value - ((DoubleConstant) formulaResult).value);
        } else {
            throw new FormulaEvaluationException();
        }
    }

    @Override
    public FormulaResult mul(FormulaResult formulaResult) throws FormulaEvaluationException {
        if(formulaResult instanceof DoubleConstant) {
            return new DoubleConstant(this.value * ((DoubleConstant) formulaResult).value);
        } else {
            throw new FormulaEvaluationException();
        }
    }

    @Override
    public FormulaResult div(FormulaResult formulaResult) throws FormulaEvaluationException {
        if(formulaResult instanceof DoubleConstant) {
            // Plain IEEE division with no zero check: 1.0 / 0.0 gives Infinity and 0.0 / 0.0 gives
            // NaN, and both continue as ordinary constants instead of raising an error.
            return new DoubleConstant(this.value / ((DoubleConstant) formulaResult).value);
        } else {
            throw new FormulaEvaluationException();
        }
    }

    /**
     * Divides the argument by this constant rather than the reverse: with this = 2 and an argument
     * of 6 the result is 6 / 2 = 3, where div would give 2 / 6.
     */
    @Override
    public FormulaResult invDiv(FormulaResult formulaResult) throws FormulaEvaluationException {
        if(formulaResult instanceof DoubleConstant) {
            return new DoubleConstant(((DoubleConstant) formulaResult).value / this.value);
        } else {
            throw new FormulaEvaluationException();
        }
    }

    /**
     * This is the only arithmetic operation with no operand to check, so it never throws; negating
     * 0.0 gives -0.0.
     */
    @Override
    public FormulaResult neg() {
        return new DoubleConstant(-this.value);
    }

    /**
     * Raises this value to the argument's power through MathUtil.pow, so this = 2 with argument 3
     * computes pow(2, 3).
     */
    @Override
    public FormulaResult exp(FormulaResult formulaResult) throws FormulaEvaluationException {
        if(formulaResult instanceof DoubleConstant) {
            return new DoubleConstant(MathUtil.pow(this.value, ((DoubleConstant) formulaResult).value));
        } else {
            throw new FormulaEvaluationException();
        }
    }

    /**
     * Mirror of exp with base and exponent swapped: this = 2 with argument 3 computes pow(3, 2).
     */
    @Override
    public FormulaResult invExp(FormulaResult formulaResult) throws FormulaEvaluationException {
        if(formulaResult instanceof DoubleConstant) {
            return new DoubleConstant(MathUtil.pow(((DoubleConstant) formulaResult).value, this.value));
        } else {
            throw new FormulaEvaluationException();
        }
    }

    /**
     * Exact primitive comparison with no tolerance, so 0.1 + 0.2 compared with 0.3 is false; NaN
     * equals nothing, itself included, while 0.0 equals -0.0.
     */
    @Override
    public FormulaResult equal(FormulaResult formulaResult) throws FormulaEvaluationException {
        if(formulaResult instanceof DoubleConstant) {
            return new BooleanConstant(this.value == ((DoubleConstant) formulaResult).value);
        } else {
            throw new FormulaEvaluationException();
        }
    }

    @Override
    public FormulaResult greaterThan(FormulaResult formulaResult) throws FormulaEvaluationException {
        if(formulaResult instanceof DoubleConstant) {
            return new BooleanConstant(this.value > ((DoubleConstant) formulaResult).value);
        } else {
            throw new FormulaEvaluationException();
        }
    }

    @Override
    public FormulaResult greaterOrEqual(FormulaResult formulaResult) throws FormulaEvaluationException {
        if(formulaResult instanceof DoubleConstant) {
            return new BooleanConstant(this.value >= ((DoubleConstant) formulaResult).value);
        } else {
            throw new FormulaEvaluationException();
        }
    }

    @Override
    public FormulaResult smallerThan(FormulaResult formulaResult) throws FormulaEvaluationException {
        if(formulaResult instanceof DoubleConstant) {
            return new BooleanConstant(this.value < ((DoubleConstant) formulaResult).value);
        } else {
            throw new FormulaEvaluationException();
        }
    }

    @Override
    public FormulaResult smallerOrEqual(FormulaResult formulaResult) throws FormulaEvaluationException {
        if(formulaResult instanceof DoubleConstant) {
            return new BooleanConstant(this.value <= ((DoubleConstant) formulaResult).value);
        } else {
            throw new FormulaEvaluationException();
        }
    }

    /**
     * Numbers have no truth value here, so and and or throw for any argument.
     */
    @Override
    public FormulaResult and(FormulaResult formulaResult) throws FormulaEvaluationException {
        throw new FormulaEvaluationException();
    }

    @Override
    public FormulaResult or(FormulaResult formulaResult) throws FormulaEvaluationException {
        throw new FormulaEvaluationException();
    }

    /**
     * Inverse of equal, so two NaN operands give true here.
     */
    @Override
    public FormulaResult notEqual(FormulaResult formulaResult) throws FormulaEvaluationException {
        if(formulaResult instanceof DoubleConstant) {
            return new BooleanConstant(this.value != ((DoubleConstant) formulaResult).value);
        } else {
            throw new FormulaEvaluationException();
        }
    }

}
