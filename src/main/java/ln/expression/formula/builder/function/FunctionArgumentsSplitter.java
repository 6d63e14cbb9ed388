/*
 * Splits the text inside a function call into argument strings at semicolons, filling in the hooks
 * of the ArgumentsSplitter scanning loop. Each argument is stripped of surrounding whitespace and
 * appended to one list, which getResult returns after it adds the last argument. When a known
 * function name is followed by an opening parenthesis, the name, its whitespace and the
 * parenthesis are copied into the current argument, and the base class's appendArguments continues
 * the nested call there.
 */
package ln.expression.formula.builder.function;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import ln.expression.formula.FormulaParseException;
import ln.expression.formula.builder.ArgumentsSplitter;

import org.jetbrains.annotations.NotNull;

final class FunctionArgumentsSplitter extends ArgumentsSplitter<List<String>> {

	private static final char DELIMITER = ';';

	/**
	 * Grows across delimiter callbacks, so one instance serves a single input; create builds a new
	 * splitter for each call.
	 */
	private final List<String> arguments = new ArrayList<>();

	static FunctionArgumentsSplitter create(@NotNull String input, @NotNull Set<String> customOperationNames) {
		return new FunctionArgumentsSplitter(input, customOperationNames);
	}

	private FunctionArgumentsSplitter(String input, Set<String> customOperationNames) {
		super(input, customOperationNames);
	}

	@Override
	@NotNull
	protected List<String> getResult(@NotNull String argument) {
		// The last argument has no delimiter after it, so it is added here; for "a; b" the
		// delimiter task adds "a" and this adds "b".
		arguments.add(argument.strip());
		return arguments;
	}

	@Override
	protected char getDelimiter() {
		return DELIMITER;
	}

	@Override
	protected char getChar() throws FormulaParseException {
		return previousChar(1);
	}

	@Override
	protected boolean areAdditionalConditionalsFulfilled() throws FormulaParseException {
		return isOpeningParenthesisAhead();
	}

	@Override
	protected Optional<List<String>> executeDelimiterTask(@NotNull ArgumentsSplitter.Context context) {
		// Resetting the builder starts the next argument empty, and the empty Optional yields no
		// result yet.
		arguments.add(context.getArgument().strip());
		setArgumentBuilder(new StringBuilder());

		return Optional.empty();
	}

	@Override
	protected Optional<List<String>> executeOperationNameTask(@NotNull ArgumentsSplitter.Context context) throws FormulaParseException {
		var argumentBuilder = context.getArgumentBuilder();

		// requireNonNull throws NullPointerException if the context carries no operation name.
		argumentBuilder.append(Objects.requireNonNull(context.getOperationName()));

		// For "IF (" this appends " (" after the name, so appendArguments starts inside the nested
		// call.
		appendTrailingChars(argumentBuilder);
		appendArguments(argumentBuilder);

		return Optional.empty();
	}

	// Appends the whitespace after the operation name plus the first non-whitespace character
	private void appendTrailingChars(StringBuilder argumentBuilder) throws FormulaParseException {
		var c = nextChar();
		while (isWhiteSpace(c)) {
			argumentBuilder.append(c);
			c = nextChar();
		}
		argumentBuilder.append(c);
	}

	// Looks ahead past whitespace without consuming input
	private boolean isOpeningParenthesisAhead() throws FormulaParseException {
		// The position is restored afterwards, so nothing is consumed; for "LM  (" it skips two
		// spaces, sees '(' and returns true.
		int currentPosition = getCurrentPosition();
		var c = nextChar();
		while (isWhiteSpace(c)) {
			c = nextChar();
		}
		setCurrentPosition(currentPosition);

		return c == '(';
	}

}
