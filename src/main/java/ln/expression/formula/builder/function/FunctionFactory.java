/*
 * Turns a function name and its raw argument text into an instance of T. It finds the registered
 * CreatableFunction by name or mnemonic, splits the text into arguments, validates them, and lets
 * that function parse them. All names and mnemonics are gathered once in the constructor, so the
 * splitter can recognise nested calls.
 */
package ln.expression.formula.builder.function;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ln.expression.formula.FormulaParseException;
import ln.expression.formula.FormulaParser;

import org.jetbrains.annotations.NotNull;

public final class FunctionFactory<T> {

	private final Set<String> functionNames;
	private final Set<CreatableFunction<T>> functions;

	public FunctionFactory(@NotNull Set<CreatableFunction<T>> creatableFunctions) {
		// Holds full names and mnemonics alike, for the defaults IF, LAST_MONTH and LM.
		this.functionNames = creatableFunctions.stream()
			.flatMap(f -> Stream.concat(Stream.of(f.getFunctionName()), f.getFunctionMnemonic().stream()))
			.collect(Collectors.toSet());

		this.functions = creatableFunctions;
	}

	@NotNull
	public T createInstance(@NotNull FormulaParser<T> parser, @NotNull String name, @NotNull String input) throws FormulaParseException {
		// An unknown name throws FormulaParseException; if two functions share a name, findFirst
		// takes whichever the set yields first.
		var function = functions.stream()
			.filter(matchesNameOrMnemonic(name))
			.findFirst()
			.orElseThrow(FormulaParseException::new);

		var arguments = FunctionArgumentsSplitter.create(input, functionNames).split();
		// Validation runs before createInstance, so argument count errors surface as
		// FormulaParseException before any parsing.
		function.validate(arguments);

		return function.createInstance(name, arguments, parser);
	}

	private Predicate<CreatableFunction<T>> matchesNameOrMnemonic(String name) {
		// Matching ignores case, so "lm" and "Last_Month" both select LAST_MONTH.
		return f -> f.getFunctionName().equalsIgnoreCase(name) || f.getFunctionMnemonic().filter(m -> m.equalsIgnoreCase(name)).isPresent();
	}

}
