/*
 * Gives each formula part a result data type and a hook that verifies its operands' types before
 * evaluation. By default an implementor reports NUMERIC and the check does nothing, so only
 * overriding types add rules.
 */
package ln.expression.formula.builder.evaluation;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

import ln.expression.formula.Formula;
import ln.expression.formula.FormulaEvaluationException;

import org.jetbrains.annotations.NotNull;

@JsonTypeInfo(
	use = JsonTypeInfo.Id.NAME,
	property = "evaluableOperandsDataType")
@JsonSubTypes({
	@JsonSubTypes.Type(value = Formula.class, name = "formula") })
public interface EvaluableOperandsDataType extends Serializable {

	// IfFunction demands LOGIC of its condition and NUMERIC of both branches.
	enum ResultDataType {
		LOGIC,
		NUMERIC
	}

	// Kept out of JSON, since the type is computed rather than stored.
	@JsonIgnore
	@NotNull
	default ResultDataType getResultDataType() {
		return ResultDataType.NUMERIC;
	}

	default void evaluateOperandsDataType() throws FormulaEvaluationException {
		// Nothing to do ...
	}

}
