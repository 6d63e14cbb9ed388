/*
 * Computes a function's result for a FormulaContext; Function subclasses pass one to the Function
 * base constructor. Jackson records the implementation under functionValueCalculatorType, and only
 * emptyFunctionValueCalculator and ifFunctionValueCalculator are registered names.
 */
package ln.expression.formula.builder.function;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

import ln.expression.formula.FormulaContext;
import ln.expression.formula.FormulaEvaluationException;
import ln.expression.formula.FormulaResult;

import org.jetbrains.annotations.NotNull;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "functionValueCalculatorType")
@JsonSubTypes({
	@JsonSubTypes.Type(value = EmptyFunctionValueCalculator.class, name = "emptyFunctionValueCalculator"),
	@JsonSubTypes.Type(value = IfFunctionValueCalculator.class, name = "ifFunctionValueCalculator")
})
public interface FunctionValueCalculator extends Serializable {
	@NotNull
    FormulaResult calculateValue(@NotNull FormulaContext context) throws FormulaEvaluationException;
}
