/*
 * Declares a pluggable check that inspects the result data types of operands and throws
 * FormulaEvaluationException when they don't fit. Jackson records the implementing class under the
 * dataTypeEvaluatorType property.
 */
package ln.expression.formula.builder.evaluation;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

import ln.expression.formula.FormulaEvaluationException;

import org.jetbrains.annotations.NotNull;

@JsonTypeInfo(
	use = JsonTypeInfo.Id.NAME,
	property = "dataTypeEvaluatorType")
@JsonSubTypes({
	@JsonSubTypes.Type(value = BinaryOperandDataTypeEvaluator.class, name = "binaryOperandDataTypeEvaluator") })
public interface DataTypeEvaluator extends Serializable {
     void evaluate(@NotNull EvaluableOperandsDataType... operands) throws FormulaEvaluationException;
}
