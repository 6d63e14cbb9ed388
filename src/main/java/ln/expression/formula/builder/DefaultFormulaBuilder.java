/*
 * Turns each FormulaBuilder callback into a concrete Formula node: a double constant, a numeric
 * operator, or a comparison or logical operator. Each method creates a new node holding the
 * operands it was given. A caller builds a tree bottom-up by passing earlier results back in as
 * children. The class has no fields, so one instance can serve any number of builds, with calls in
 * any order.
 */
package ln.expression.formula.builder;

import ln.expression.formula.Formula;
import ln.expression.formula.FormulaBuilder;
import ln.expression.formula.builder.logic.And;
import ln.expression.formula.builder.logic.Equal;
import ln.expression.formula.builder.logic.Greater;
import ln.expression.formula.builder.logic.GreaterOrEqual;
import ln.expression.formula.builder.logic.NotEqual;
import ln.expression.formula.builder.logic.Or;
import ln.expression.formula.builder.logic.Smaller;
import ln.expression.formula.builder.logic.SmallerOrEqual;
import ln.expression.formula.builder.numeric.Add;
import ln.expression.formula.builder.numeric.Div;
import ln.expression.formula.builder.numeric.Exp;
import ln.expression.formula.builder.numeric.Mul;
import ln.expression.formula.builder.numeric.Neg;
import ln.expression.formula.builder.numeric.Percentage;
import ln.expression.formula.builder.numeric.Sub;
import ln.expression.formula.component.DoubleConstant;

public final class DefaultFormulaBuilder implements FormulaBuilder<Formula> {

    @Override
    public Formula createDoubleConstant(double constant) {
        // This is the only factory that takes a raw value rather than Formula operands.
        return new DoubleConstant(constant);
    }

    @Override
    public Formula createAddFunction(Formula left, Formula right) {
        // Operands are forwarded unchecked and in the order received, so a null reaches the node
        // as is, and swapping arguments at a call site swaps which child is left and which is
        // right.
        return new Add(left, right);
    }

    @Override
    public Formula createSubFunction(Formula left, Formula right) {
        return new Sub(left, right);
    }

    @Override
    public Formula createMulFunction(Formula left, Formula right) {
        return new Mul(left, right);
    }

    @Override
    public Formula createDivFunction(Formula left, Formula right) {
        return new Div(left, right);
    }

    @Override
    public Formula createPercentageFunction(Formula operand) {
        // This is one of the two unary factories, with createNegFunction; the rest take a left and
        // a right operand.
        return new Percentage(operand);
    }

    @Override
    public Formula createExpFunction(Formula left, Formula right) {
        return new Exp(left, right);
    }

    @Override
    public Formula createNegFunction(Formula operand) {
        return new Neg(operand);
    }

    @Override
    public Formula createEqualFunction(Formula left, Formula right) {
        return new Equal(left, right);
    }

    @Override
    public Formula createGreaterThanFunction(Formula left, Formula right) {
        return new Greater(left, right);
    }

    @Override
    public Formula createGreaterOrEqualFunction(Formula left, Formula right) {
        return new GreaterOrEqual(left, right);
    }

    @Override
    public Formula createSmallerThanFunction(Formula left, Formula right) {
        return new Smaller(left, right);
    }

    @Override
    public Formula createSmallerOrEqualFunction(Formula left, Formula right) {
        return new SmallerOrEqual(left, right);
    }

    @Override
    public Formula createAndFunction(Formula left, Formula right) {
        return new And(left, right);
    }

    @Override
    public Formula createOrFunction(Formula left, Formula right) {
        return new Or(left, right);
    }

    @Override
    public Formula createNotEqualFunction(Formula left, Formula right) {
        // Each call returns a fresh node, so two identical calls yield distinct objects even for
        // the same operands.
        return new NotEqual(left, right);
    }
}
