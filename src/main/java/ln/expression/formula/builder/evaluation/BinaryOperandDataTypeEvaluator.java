/*
 * Checks that both operands of a binary operator produce the result type its constant demands,
 * NUMERIC or LOGIC. evaluate picks the required type from the constant and hands off to
 * checkOperandTypes, which makes each operand evaluate its own data type before comparing.
 */
package ln.expression.formula.builder.evaluation;

import com.lucanet.base.sugar.Checks;

import ln.expression.formula.FormulaEvaluationException;

import org.jetbrains.annotations.NotNull;

public enum BinaryOperandDataTypeEvaluator implements DataTypeEvaluator {

	NUMERIC,
	LOGIC;

	@Override
	public void evaluate(@NotNull EvaluableOperandsDataType... operands) throws FormulaEvaluationException {
		if (this == NUMERIC) {
			checkOperandTypes(EvaluableOperandsDataType.ResultDataType.NUMERIC, operands);
		}

		if (this == LOGIC) {
			checkOperandTypes(EvaluableOperandsDataType.ResultDataType.LOGIC, operands);
		}
	}

	private static void checkOperandTypes(EvaluableOperandsDataType.ResultDataType resultDataType, EvaluableOperandsDataType... operands) throws FormulaEvaluationException {
		Checks.checkArgument(operands.length == 2);

		var operand1 = operands[0];
		var operand2 = operands[1];

		operand1.evaluateOperandsDataType();
		operand2.evaluateOperandsDataType();

		// Either mismatch fails the whole expression, so a number paired with a logic value is
		// rejected.
		if (operand1.getResultDataType() != resultDataType || operand2.getResultDataType() != resultDataType) {
			throw new FormulaEvaluationException();
		}
	}

}
