/*
 * Represents a LAST_MONTH call over a month offset formula and a variable formula, rendering both
 * in that order through buildCallString in every string form. Unlike IfFunction, it takes its
 * FunctionValueCalculator from the caller, and Jackson restores it from the
 * functionValueCalculator property; CreatableFunctionDefaults passes an
 * EmptyFunctionValueCalculator.
 */
package ln.expression.formula.builder.function;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.expression.formula.Formula;
import ln.expression.formula.FormulaContext;
import ln.expression.formula.FormulaEvaluationException;
import ln.expression.formula.builder.evaluation.BinaryOperandDataTypeEvaluator;

import org.jetbrains.annotations.NotNull;

public final class LastMonthFunction extends Function {

	@JsonProperty("monthOffset")
	private final Formula monthOffset;
	@JsonProperty("variable")
	private final Formula variable;

	@JsonCreator
	public LastMonthFunction(@JsonProperty("functionName") @NotNull String functionName,
								@JsonProperty("monthOffset") @NotNull Formula monthOffset,
								@JsonProperty("variable") @NotNull Formula variable,
								@JsonProperty("functionValueCalculator") @NotNull FunctionValueCalculator functionValueCalculator) {
		// The operands are not handed to the calculator, so the value depends only on that
		// calculator; with the empty one it is zero.
		super(functionName, functionValueCalculator);

		this.monthOffset = monthOffset;
		this.variable = variable;
	}

	@Override
	public String toEditString(FormulaContext context) {
		return buildCallString(monthOffset.toEditString(context), variable.toEditString(context));
	}

	@Override
	public String toPersistentString() {
		return buildCallString(monthOffset.toPersistentString(), variable.toPersistentString());
	}

	@Override
	public String toDisplayString(FormulaContext context) {
		return buildCallString(monthOffset.toDisplayString(context), variable.toDisplayString(context));
	}

	@Override
	public void evaluateOperandsDataType() throws FormulaEvaluationException {
		// Delegates the type rule to the NUMERIC BinaryOperandDataTypeEvaluator, passing the month
		// offset first and the variable second.
		BinaryOperandDataTypeEvaluator.NUMERIC.evaluate(monthOffset, variable);
	}

	@Override
	public String toString() {
		return buildCallString(monthOffset.toString(), variable.toString());
	}

}
