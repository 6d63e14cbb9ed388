package ln.expression.formula.builder;

import com.lucanet.base.sugar.ShouldNeverHappenException;

import java.util.Comparator;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import ln.base_data.text.Text;
import ln.base_util.MathUtil;
import ln.expression.formula.FormulaParseException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * Base argument splitter class which splits the provided arguments string among the specified delimiter chars and
 * the provided operation names. Note that the delimiter has priority in comparison to the operation names.
 * e.g. provide ',' as the delimiter char and consider the following operation name:
 * a)
 * -> "myCustomOp", is perfectly fine.
 * b)
 * -> "my,CustomOp", since ',' is supposed to be a delimiter, the parsing logic will misinterpret this.
 * </p>
 *
 * <p>
 * The input string and the operation names must fulfill the following grammar:
 * ArgumentsSplitter<T> -> Arguments '\0'
 * Arguments -> Argument Arguments | Argument
 * Argument -> Operation-Name | Delimiter | Anything but Operation-Name or Delimiter
 * '\0' is appended to the input string inside the constructor in order to define the rules above.
 * </p>
 *
 * <p>
 * The current split state is handed to each task via {@link Context} and each task can return the resulting
 * object of type T, by that the user can aggregate the split arguments into a complex object.
 *
 *
 * Splitting rules (see {@link #executeDelimiterTask} and {@link #executeOperationNameTask}):
 * 1. Whitespaces are appended to the current argument
 * 2. If we reach a defined delimiter, then its delimiter task is executed, which can return a resulting T
 * object as well.
 * 3. If we reach a defined operation name, then its operation name task is executed, which can return a resulting
 * T object as well.
 * 4. T is returned if either the end of the input string is reached, or someone provides a result from the tasks.
 * </p>
 * @param <T> The resulting parsed arguments object type
 */
public abstract class ArgumentsSplitter<T> {

    /** {@value} */ protected static final char OPENING_PARENTHESIS = '(';
    /** {@value} */ protected static final char CLOSING_PARENTHESIS = ')';
    /** {@value} */ protected static final char END_OF_ARGUMENTS = '\0';

    private final String input;
    private final Set<String> operationNames;
    private final int maxOperationNameLength;
    private StringBuilder argumentBuilder;
    private int currentPosition;

    /**
     * @param input The provided input string, e.g <code>"arg1, operationName, (complex, arg2)"</code> and ofc without
     *             the '\0' character.
     * @param operationNames The distinct operation names specified by the user.
     */
    protected ArgumentsSplitter(@NotNull String input, @NotNull Set<String> operationNames) {
        if (input.isEmpty() || operationNames.isEmpty()) {
            throw new IllegalArgumentException("Arguments and/or operation names are empty!");
        }
        // Appends the '\0' sentinel that split() relies on to stop. A '\0' inside the given input
        // therefore ends splitting at that point.
        this.input = input + END_OF_ARGUMENTS;
        this.operationNames = operationNames;
        // The get() relies on the emptiness check above. Lookahead for operation names never reads
        // more than this many chars.
        maxOperationNameLength = operationNames.stream()
                .max(Comparator.comparingInt(String::length))
                .get()
                .length();
        argumentBuilder = new StringBuilder();
        // Starts before the first char, so the first nextChar() reads index 0.
        currentPosition = -1;
    }

    /**
     * The splitting operation will be started with no line/position context!
     *
     * @throws FormulaParseException If the parsing failed
     * @return The object which holds all information about the parsed arguments
     *
     * @see #split(int)
     */
    @NotNull
    public final T split() throws FormulaParseException {
        // -1 is passed on to every Context as the start position when there is no line/position
        // context.
        return split(-1);
    }

    /**
     * @param initialStartPosition The context startPosition specified by the line/position
     * @throws FormulaParseException If the parsing failed
     * @return The object which holds all information about the parsed arguments
     *
     * @see #split()
     */
    @NotNull
    public final T split(int initialStartPosition) throws FormulaParseException {
        while (true) {
            char currentChar = nextChar();
            // Whitespace is appended without any delimiter or operation-name check. A whitespace
            // delimiter would therefore never trigger its task.
            while (isWhiteSpace(currentChar)) {
                argumentBuilder.append(currentChar); // directly append
                currentChar = nextChar();
            }
            if (currentChar == END_OF_ARGUMENTS) { // end reached
                return getResult(argumentBuilder.toString()); // return result
            }
            // The delimiter is tested before operation names, which gives it the documented
            // priority. The delimiter itself is never appended, so the task decides what becomes
            // of the current builder.
            if (currentChar == getDelimiter()) { // found the separator for the previous argument
                Optional<T> result = executeDelimiterTask(new Context(argumentBuilder, null, initialStartPosition));
                if (result.isPresent()) {
                    return result.get();
                }
            } else {
                /*
                 * Try to match an operation name starting at the current char, longest names first
                 */
                final int remainingCharCount = remainingCharCount();
                // Limits the lookahead so it stops before the sentinel. For "ab\0" at position 0,
                // remainingCharCount() is 1, so at most 2 chars ("ab") are tried.
                int currentLevel = MathUtil.min(maxOperationNameLength, remainingCharCount + 1);
                boolean operationNameMatch = false;
                for (; currentLevel >= 1; currentLevel--) {
                    // readChars advances currentPosition by currentLevel - 1. The rewind below
                    // must undo exactly that.
                    String possibleOperationName = currentChar + readChars(currentLevel - 1);
                    // Only names of exactly this length whose first char matches ignoring case are
                    // compared.
                    Set<String> filteredOperationNames = filterOperationNames(currentLevel, currentChar);
                    for (String operationName : filteredOperationNames) {
                        if (operationName.equalsIgnoreCase(possibleOperationName)) {
                            // If the subclass rejects the match, other names of the same length
                            // are still tried, and then shorter ones.
                            if (areAdditionalConditionalsFulfilled()) {
                                // The context carries the text as spelled in the input, which may
                                // differ in case from the registered name.
                                Context context = new Context(argumentBuilder, possibleOperationName, initialStartPosition);
                                Optional<T> result = executeOperationNameTask(context);
                                if (result.isPresent()) {
                                    return result.get();
                                }
                                operationNameMatch = true;
                                break;
                            }
                        }
                    }
                    if (operationNameMatch) {
                        /*
                         * Fetch next char, to be always in the current state
                         */
                        currentChar = getChar();
                        break;
                    }
                    // Moves back the name length and then forward one, which nets currentLevel -
                    // 1. From position 5 with currentLevel 3, readChars leaves position 7 and this
                    // returns the char at 5 again.
                    currentChar = previousChar(possibleOperationName.length()); // rewind up to the original position
                }
                if (currentChar == END_OF_ARGUMENTS) { // end reached right after an operation name
                    return getResult(argumentBuilder.toString());
                }
                // Reached either after a match or after every level failed, in which case this is
                // the original char.
                argumentBuilder.append(currentChar);
            }
            if (currentChar == END_OF_ARGUMENTS) { // end reached without a result
                break;
            }
        }
        // after the loop, "currentChar" MUST be equal to the termination char '\0' !!!
        throw new ShouldNeverHappenException("Someone or something doesn't handle the end of arguments well!");
    }

    /**
     * Receives whatever the current builder holds when the sentinel is reached.
     */
    @NotNull
    protected abstract T getResult(@NotNull String unparsedArguments);

    /**
     * @return The expected delimiter char, for instance ',' when taking Javas method arguments.
     */
    protected abstract char getDelimiter();

    /**
     * Same as {@link #nextChar} but should always return the next char without doing anything else.
     *
     * @throws FormulaParseException If the parsing failed
     * @return The next char with {@link #currentPosition} incremented.
     *
     * @see #nextChar()
     */
    protected abstract char getChar() throws FormulaParseException;

    /**
     * @throws FormulaParseException If the parsing failed
     * @return If the encountered operation name will be validated.
     *
     * @see #executeOperationNameTask(Context)
     */
    protected abstract boolean areAdditionalConditionalsFulfilled() throws FormulaParseException;

    /**
     * Executed if {@link #getDelimiter()} was successfully encountered.
     *
     * @param context The {@link Context} object which tracks the current status.
     * @throws FormulaParseException If the parsing failed
     * @return The resulting arguments object which, if present, is returned as the split result.
     */
    protected abstract Optional<T> executeDelimiterTask(@NotNull Context context) throws FormulaParseException;

    /**
     * Executed if an operation name was successfully encountered. The term "operation name" refers to any registered
     * formulas which may be specified via {@link #operationNames}.
     *
     * @param context The {@link Context} object which tracks the current status.
     * @throws FormulaParseException If the parsing failed
     * @return The resulting arguments object which, if present, is returned as the split result.
     */
    protected abstract Optional<T> executeOperationNameTask(@NotNull Context context) throws FormulaParseException;

    /**
     * Indexes the input including the sentinel. -1 means nothing has been read yet.
     */
    protected int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Subclasses may move the cursor. The next nextChar() reads position + 1.
     */
    protected void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Later Contexts hand this builder to the tasks.
     */
    protected void setArgumentBuilder(@NotNull StringBuilder argumentBuilder) {
        this.argumentBuilder = argumentBuilder;
    }

    /**
     * Increments the pointer {@link #currentPosition} and returns the char at the new position.
     *
     * @throws FormulaParseException If the parsing failed
     * @return The char at the incremented {@link #currentPosition}.
     *
     * @see #getChar()
     */
    protected char nextChar() throws FormulaParseException {
        try {
            return input.charAt(++currentPosition);
        } catch (StringIndexOutOfBoundsException e) {
            // Reading past the sentinel, for example with unbalanced parentheses, surfaces as a
            // FormulaParseException.
            throw new FormulaParseException(Text.safeValueOf(e.getMessage()));
        }
    }

    protected boolean isWhiteSpace(final char c) {
        return Character.isWhitespace(c);
    }

    /**
     * Moves the {@link #currentPosition} back by the given amount and returns the char following the new position.
     *
     * @param level The amount of decrementations of the pointer
     * @throws FormulaParseException If the parsing failed
     * @return The char at the currentPosition {@code - level + 1}, which is the new currentPosition afterwards.
     */
    protected char previousChar(int level) throws FormulaParseException {
        // After moving back level positions, nextChar() steps forward one. The result is the char
        // at currentPosition - level + 1.
        for (int i = 0; i < level; i++) {
            currentPosition--;
        }
        return nextChar();
    }

    /**
     * Appends the following chars to the given builder up to the closing parenthesis matching an already opened one.
     * The matching closing parenthesis is consumed but not appended.
     *
     * @param argumentBuilder The builder which receives the chars
     * @throws FormulaParseException If the parsing failed
     */
    protected void appendArguments(final @NotNull StringBuilder argumentBuilder) throws FormulaParseException {
        // Starts at 1 because the opening parenthesis has already been consumed by the caller.
        int level = 1;
        char character = nextChar();
        do {
            if (character == OPENING_PARENTHESIS) {
                level++;
            } else if (character == CLOSING_PARENTHESIS) {
                level--;
            }
            // Nested parentheses are kept. The matching closing one ends the loop with
            // currentPosition on it. If none exists, the sentinel is appended and the next read
            // throws.
            if (level > 0) {
                argumentBuilder.append(character);
                character = nextChar();
            }
        } while (level > 0);
    }

    private int remainingCharCount() {
        // Counts chars after the current position, excluding the sentinel. For "ab\0" at position
        // 0 this is 3 - 1 - 1 = 1.
        return input.length() - (currentPosition + 1) - 1; // -1: leave space for \0
    }

    private String readChars(int amount) throws FormulaParseException {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < amount; i++) {
            stringBuilder.append(nextChar());
        }
        return stringBuilder.toString();
    }

    /**
     * Streams over all names once per lookahead level.
     */
    private Set<String> filterOperationNames(final int size, final char c) {
        return operationNames.stream()
                .filter(s -> s.length() == size)
                .filter(s -> charsEqualIgnoreCase(s.charAt(0), c))
                .collect(Collectors.toSet());
    }

    private boolean charsEqualIgnoreCase(final char c, final char d) {
        return Character.toLowerCase(c) == Character.toLowerCase(d);
    }

    /**
     * Created only by the splitter. It passes the live argument builder rather than a copy, so
     * changes made through it affect the current argument.
     */
    protected final static class Context {

        private final StringBuilder argumentBuilder;
        private final String operationName;
        private final int initialStartPosition;

        private Context(
                @NotNull StringBuilder argumentBuilder, @Nullable String operationName, int initialStartPosition) {
            this.argumentBuilder = argumentBuilder;
            this.operationName = operationName;
            this.initialStartPosition = initialStartPosition;
        }

        @NotNull
        public String getArgument() {
            return argumentBuilder.toString();
        }

        @NotNull
        public StringBuilder getArgumentBuilder() {
            return argumentBuilder;
        }

        /**
         * Null for delimiter tasks.
         */
        @Nullable
        public String getOperationName() {
            return operationName;
        }

        public int getInitialStartPosition() {
            return initialStartPosition;
        }
    }
}
