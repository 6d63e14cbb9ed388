/*
 * Supplies a function value that ignores the context and always returns the shared
 * DoubleConstant.ZERO. The LAST_MONTH functions that CreatableFunctionDefaults builds use it.
 */
package ln.expression.formula.builder.function;

import ln.expression.formula.FormulaContext;
import ln.expression.formula.FormulaResult;
import ln.expression.formula.component.DoubleConstant;

import org.jetbrains.annotations.NotNull;

public final class EmptyFunctionValueCalculator implements FunctionValueCalculator {

	@Override
	@NotNull
	public FormulaResult calculateValue(@NotNull FormulaContext context) {
		return DoubleConstant.ZERO;
	}

}
