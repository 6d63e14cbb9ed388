package ln.expression.formula.builder.logic;

import java.util.Optional;
import java.util.Set;

import ln.expression.formula.FormulaParseException;
import ln.expression.formula.builder.ArgumentsSplitter;

import org.jetbrains.annotations.NotNull;

/**
 * An {@link ArgumentsSplitter} which is specialized on splitting up arguments for
 * LogicalFormulas.
 *
 */
public final class LogicalArgumentsSplitter extends ArgumentsSplitter<String> {

    /**
     * Only these two keywords act as logical operators when splitting input.
     */
    private static final Set<String> LOGICAL_OPERATORS = Set.of("AND", "OR");

    /**
     * Creates a new LogicalArgumentsSplitter instance.
     *
     * @param input that needs to be split
     * @return a new LogicalArgumentsSplitter instance
     */
    public static LogicalArgumentsSplitter of(@NotNull String input) {
        return new LogicalArgumentsSplitter(input);
    }

    private LogicalArgumentsSplitter(String input) {
        super(input, LOGICAL_OPERATORS);
    }

    /**
     * Collects the arguments starting at the given position, honoring nested parenthesis.
     *
     * @param position to start collecting from
     * @return the collected arguments
     */
    @NotNull
    public String splitArgumentsBetweenParenthesis(int position) throws FormulaParseException {
        // The read position is reset so collection starts at the given index, not where an earlier
        // call stopped.
        setCurrentPosition(position);

        final StringBuilder builder = new StringBuilder();
        appendArguments(builder);

        return builder.toString();
    }
    @Override
    @NotNull
    protected String getResult(@NotNull String argument) {
        return argument;
    }

    @Override
    protected char getDelimiter() {
        return '(';
    }

    @Override
    protected char getChar() throws FormulaParseException {
        return nextChar();
    }

    @Override
    protected boolean areAdditionalConditionalsFulfilled() throws FormulaParseException {
        // no operator if the name goes on, as in ANDY or OR_ID
        final int currentPosition = getCurrentPosition();
        // This peeks one character past the keyword and then restores the position, so the check
        // consumes nothing.
        final char next = nextChar();
        setCurrentPosition(currentPosition);
        return !(Character.isLetterOrDigit(next) || next == '_');
    }

    @Override
    protected Optional<String> executeDelimiterTask(@NotNull Context context)
            throws FormulaParseException {
        final StringBuilder builder = new StringBuilder();
        // The plus one skips the opening parenthesis, so this is the index of the first character
        // inside it.
        final int argumentsStart = getCurrentPosition() + 1;
        appendArguments(builder); // continue until parenthesis is finished

        int initialStartPosition = context.getInitialStartPosition();

        /*
         * There was something & there are still elements -> so it has to be another
         * operator (if it's a valid logical operator)
         */
        if (getCurrentPosition() > initialStartPosition) {
            // This turns the absolute start into an offset within the parenthesized text. For
            // example, a start of 10 with content beginning at 4 gives 6.
            final int relativeStart = initialStartPosition - argumentsStart;
            final String arguments = builder.toString();
            // The enclosed text is split again by a fresh splitter, so nested parentheses are
            // handled one level per instance.
            return Optional.of(LogicalArgumentsSplitter.of(arguments).split(relativeStart));
        }

        return Optional.empty();
    }

    @Override
    protected Optional<String> executeOperationNameTask(@NotNull Context context) {
        final int initialStartPosition = context.getInitialStartPosition();

        /*
         * There was something & there are still elements -> so it has to be another
         * operator (if it's a valid logical operator)
         */
        if (getCurrentPosition() > initialStartPosition) {
            return Optional.of(context.getArgument());
        }

        // Nothing was consumed past the start, so the partial argument is discarded before
        // splitting continues.
        setArgumentBuilder(new StringBuilder());
        return Optional.empty();
    }

}
