/*
 * Represents a parsed IF call made of a condition and two branch formulas. The constructor builds
 * an IfFunctionValueCalculator over the same three operands and hands it to the Function base, so
 * the calculator picks the branch while this class renders the call and checks types. Each string
 * form renders the operands in the order condition, true, false through buildCallString, using the
 * matching method on each operand.
 */
package ln.expression.formula.builder.function;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.expression.formula.Formula;
import ln.expression.formula.FormulaContext;
import ln.expression.formula.FormulaEvaluationException;
import ln.expression.formula.builder.evaluation.EvaluableOperandsDataType;

import org.jetbrains.annotations.NotNull;

public final class IfFunction extends Function {

	/**
	 * The operands are also kept here, because rendering and type checks read them directly.
	 */
	@JsonProperty("conditionOperand")
	private final Formula conditionOperand;
	@JsonProperty("trueOperand")
	private final Formula trueOperand;
	@JsonProperty("falseOperand")
	private final Formula falseOperand;

	@JsonCreator
	public IfFunction(@JsonProperty("functionName") @NotNull String functionName,
						 @JsonProperty("conditionOperand") @NotNull Formula conditionOperand,
						 @JsonProperty("trueOperand") @NotNull Formula trueOperand,
						 @JsonProperty("falseOperand") @NotNull Formula falseOperand) {
		// The calculator is built from the operands, so this type's JSON supplies no calculator of
		// its own.
		super(functionName, new IfFunctionValueCalculator(conditionOperand, trueOperand, falseOperand));

		this.conditionOperand = conditionOperand;
		this.trueOperand = trueOperand;
		this.falseOperand = falseOperand;
	}

	@Override
	public String toEditString(FormulaContext context) {
		return buildCallString(conditionOperand.toEditString(context), trueOperand.toEditString(context), falseOperand.toEditString(context));
	}

	@Override
	public String toPersistentString() {
		return buildCallString(conditionOperand.toPersistentString(), trueOperand.toPersistentString(), falseOperand.toPersistentString());
	}

	@Override
	public String toDisplayString(FormulaContext context) {
		return buildCallString(conditionOperand.toDisplayString(context), trueOperand.toDisplayString(context), falseOperand.toDisplayString(context));
	}

	@Override
	public void evaluateOperandsDataType() throws FormulaEvaluationException {
		// Operands are checked first, so a type error inside a branch surfaces before this node's
		// own rule.
		conditionOperand.evaluateOperandsDataType();
		trueOperand.evaluateOperandsDataType();
		falseOperand.evaluateOperandsDataType();

		// Only LOGIC, NUMERIC, NUMERIC passes; a NUMERIC condition or a LOGIC branch reaches the
		// throw.
		if (conditionOperand.getResultDataType() == EvaluableOperandsDataType.ResultDataType.LOGIC &&
			trueOperand.getResultDataType() == EvaluableOperandsDataType.ResultDataType.NUMERIC &&
			falseOperand.getResultDataType() == EvaluableOperandsDataType.ResultDataType.NUMERIC) {
			return;
		}

		throw new FormulaEvaluationException();
	}

	@Override
	public String toString() {
		return buildCallString(conditionOperand.toString(), trueOperand.toString(), falseOperand.toString());
	}

}
