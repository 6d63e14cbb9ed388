/*
 * Evaluates an IF by computing the condition first and then only the selected branch, so the other
 * branch is not evaluated for that context.
 */
package ln.expression.formula.builder.function;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.expression.formula.Formula;
import ln.expression.formula.FormulaContext;
import ln.expression.formula.FormulaEvaluationException;
import ln.expression.formula.FormulaResult;
import ln.expression.formula.component.BooleanConstant;

import org.jetbrains.annotations.NotNull;

public final class IfFunctionValueCalculator implements FunctionValueCalculator {

	@JsonProperty("conditionOperand")
	private final Formula conditionOperand;
	@JsonProperty("trueOperand")
	private final Formula trueOperand;
	@JsonProperty("falseOperand")
	private final Formula falseOperand;

	@JsonCreator
	public IfFunctionValueCalculator(@JsonProperty("conditionOperand") @NotNull Formula conditionOperand,
									 @JsonProperty("trueOperand") @NotNull Formula trueOperand,
									 @JsonProperty("falseOperand") @NotNull Formula falseOperand) {
		this.conditionOperand = conditionOperand;
		this.trueOperand = trueOperand;
		this.falseOperand = falseOperand;
	}

	@Override
	@NotNull
	public FormulaResult calculateValue(@NotNull FormulaContext context) throws FormulaEvaluationException {
		// The cast requires the condition to yield a BooleanConstant; any other FormulaResult
		// throws ClassCastException instead of FormulaEvaluationException.
		var conditionResult = (BooleanConstant) conditionOperand.getFormulaValue(context);

		// Here getFormulaValue gives the condition's boolean; when it is true, the trueOperand's
		// value is returned, computed with the same context.
		if (conditionResult.getFormulaValue()) {
			return trueOperand.getFormulaValue(context);
		} else {
			return falseOperand.getFormulaValue(context);
		}
	}

}
