/*
 * Provides the two built-in functions, IF and LAST_MONTH, as enum constants. Each constant checks
 * how many non-empty arguments it got and parses each argument string into a Formula through the
 * given parser. toSet returns all constants as a set of the type that FunctionFactory's
 * constructor takes.
 */
package ln.expression.formula.builder.function;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import ln.expression.formula.Formula;
import ln.expression.formula.FormulaParseException;
import ln.expression.formula.FormulaParser;

import org.jetbrains.annotations.NotNull;

public enum CreatableFunctionDefaults implements CreatableFunction<Formula> {

	IF {
		@Override
		@NotNull
		public Formula createInstance(@NotNull String name, @NotNull List<String> arguments, @NotNull FormulaParser<Formula> parser) throws FormulaParseException {
			// Only the condition is parsed with the extra true flag; the two branches use the
			// plain overload.
			var conditionFormula = parser.parse(arguments.get(0), true);
			var trueFormula = parser.parse(arguments.get(1));
			var falseFormula = parser.parse(arguments.get(2));

			return new IfFunction(name, conditionFormula, trueFormula, falseFormula);
		}

		@Override
		public void validate(@NotNull List<String> arguments) throws FormulaParseException {
			// Counts only non-null, non-empty arguments, so an empty slot as in IF(a;;b) counts 2
			// and is rejected.
			long numberOfArguments = arguments.stream()
				.filter(Objects::nonNull)
				.filter(s -> !s.isEmpty())
				.count();

			// Exactly three are required: condition, true branch and false branch.
			if (numberOfArguments != 3L) {
				throw new FormulaParseException();
			}
		}

		@Override
		@NotNull
		public String getFunctionName() {
			return "IF";
		}

		@Override
		@NotNull
		public Optional<String> getFunctionMnemonic() {
			return Optional.empty();
		}
	},

	LAST_MONTH {
		@Override
		@NotNull
		public Formula createInstance(@NotNull String name, @NotNull List<String> arguments, @NotNull FormulaParser<Formula> parser) throws FormulaParseException {
			var monthOffset = parser.parse(arguments.get(0));
			var variable = parser.parse(arguments.get(1));

			// This calculator returns DoubleConstant.ZERO, so a LAST_MONTH built here evaluates to
			// zero whatever its arguments are.
			var lastMonthFunctionValueCalculator = new EmptyFunctionValueCalculator();

			return new LastMonthFunction(name, monthOffset, variable, lastMonthFunctionValueCalculator);
		}

		@Override
		public void validate(@NotNull List<String> arguments) throws FormulaParseException {
			// Same counting as IF; the two required arguments are the month offset and the
			// variable.
			long numberOfArguments = arguments.stream()
				.filter(Objects::nonNull)
				.filter(s -> !s.isEmpty())
				.count();

			if (numberOfArguments != 2L) {
				throw new FormulaParseException();
			}
		}

		@NotNull
		@Override
		public String getFunctionName() {
			return "LAST_MONTH";
		}

		@Override
		@NotNull
		public Optional<String> getFunctionMnemonic() {
			// Makes LM a case-insensitive alias that FunctionFactory also matches and passes to
			// the splitter as a known name.
			return Optional.of("LM");
		}
	};

	@NotNull
	public static Set<CreatableFunction<Formula>> toSet() {
		// The set is unmodifiable, so callers can't add or remove functions from it.
		return Arrays.stream(CreatableFunctionDefaults.values())
			.collect(Collectors.toUnmodifiableSet());
	}
}
