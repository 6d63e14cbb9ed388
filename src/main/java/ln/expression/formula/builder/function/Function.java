/*
 * Abstract base for formula functions: it stores a function name and a FunctionValueCalculator,
 * hands value computation to that calculator, reports function precedence, and lets subclasses
 * render their call text through buildCallString. Jackson picks the concrete subclass from the
 * functionType property.
 */
package ln.expression.formula.builder.function;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import ln.expression.formula.Formula;
import ln.expression.formula.FormulaContext;
import ln.expression.formula.FormulaEvaluationException;
import ln.expression.formula.FormulaResult;

import org.jetbrains.annotations.NotNull;

/**
 * On deserialization, functionType "ifFunction" yields IfFunction and "lastMonthFunction" yields
 * LastMonthFunction.
 */
@JsonTypeInfo(
	use = JsonTypeInfo.Id.NAME,
	property = "functionType")
@JsonSubTypes({
	@JsonSubTypes.Type(value = IfFunction.class, name = "ifFunction"),
	@JsonSubTypes.Type(value = LastMonthFunction.class, name = "lastMonthFunction") })
public abstract class Function implements Formula {

	private static final char OPEN_PARENTHESIS = '(';
	private static final char CLOSE_PARENTHESIS = ')';
	private static final String SPACE = " ";
	private static final String ARGUMENT_DELIMITER = ";";

	@JsonProperty("functionName")
	private final String functionName;
	@JsonProperty("functionValueCalculator")
	private final FunctionValueCalculator functionValueCalculator;

	@JsonCreator
	public Function(@JsonProperty("functionName") @NotNull String functionName,
			 @JsonProperty("functionValueCalculator") @NotNull FunctionValueCalculator functionValueCalculator) {
		this.functionName = functionName;
		this.functionValueCalculator = functionValueCalculator;
	}

	@Override
	@JsonIgnore
	public final FormulaResult getFormulaValue(FormulaContext context) throws FormulaEvaluationException {
		return functionValueCalculator.calculateValue(context);
	}

	@Override
	@JsonIgnore
	public final int getPrecedence() {
		return PRECEDENCE_FUNCTION;
	}

	// Renders the upper-cased name with the arguments in parentheses, each but the last followed
	// by a semicolon and each but the first preceded by a space; e.g. name "if" with "a", "b", "c"
	// gives "IF(a; b; c)", and no arguments gives "IF()".
	final String buildCallString(@NotNull String... arguments) {
		var builder = new StringBuilder();

		builder.append(functionName.toUpperCase());
		builder.append(OPEN_PARENTHESIS);

		for (int i = 0; i < arguments.length; i++) {
			var argument = arguments[i];

			if (i > 0) {
				builder.append(SPACE);
			}

			// The last argument gets no delimiter, so a single argument "x" with name "max" yields
			// "MAX(x)".
			if (i == (arguments.length - 1)) {
				builder.append(argument);
			} else {
				builder.append(argument).append(ARGUMENT_DELIMITER);
			}
		}
		builder.append(CLOSE_PARENTHESIS);

		return builder.toString();
	}

}
