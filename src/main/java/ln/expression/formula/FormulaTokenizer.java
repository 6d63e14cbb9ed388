package ln.expression.formula;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_util.MathUtil;
import ln.expression.formula.builder.logic.LogicalArgumentsSplitter;

import org.jetbrains.annotations.NotNull;

/**
 * This class splits an expression(formula) into tokens.
 */
class FormulaTokenizer implements FormulaScanner {

    // tokens
    static final Token tokenEnd = Token.register("TOKEN_END");
    static final Token tokenPlus = Token.register("TOKEN_PLUS");
    static final Token tokenMinus = Token.register("TOKEN_MINUS");
    static final Token tokenAsterisk = Token.register("TOKEN_ASTERISK");
    static final Token tokenSlash = Token.register("TOKEN_SLASH");
    static final Token tokenCaret = Token.register("TOKEN_CARET");
    static final Token tokenPercentage = Token.register("TOKEN_PERCENTAGE");
    static final Token tokenEqual = Token.register("TOKEN_EQUAL");
    static final Token tokenGreater = Token.register("TOKEN_GREATER");
    static final Token tokenGreaterOrEqual = Token.register("TOKEN_GREATER_OR_EQUAL");
    static final Token tokenSmaller = Token.register("TOKEN_SMALLER");
    static final Token tokenSmallerOrEqual = Token.register("TOKEN_SMALLER_OR_EQUAL");
    static final Token tokenNotEqual = Token.register("TOKEN_NOT_EQUAL");
    static final Token tokenAnd = Token.register("TOKEN_AND");
    static final Token tokenOr = Token.register("TOKEN_OR");
    static final Token tokenParenthesisOpen = Token.register("TOKEN_PARENTHESIS_OPEN");
    static final Token tokenParenthesisClose = Token.register("TOKEN_PARENTHESIS_CLOSE");
    static final Token tokenFunctionCall = Token.register("TOKEN_FUNCTION_CALL");
    static final Token tokenOperand = Token.register("TOKEN_OPERAND");

    /**
     * The expression/formula text being scanned.
     */
    private String text;

    /**
     * Index of the last read char in the text.
     */
    private int position;

    private int currentToken;

    private String currentTokenValue;

    /**
     * Operators, sorted by descending length.
     */
    private Operator[] operators;

    /**
     * Upper bound for the longest-match window in scanToken; 3 with the default operators because
     * of "AND".
     */
    private int maxOperatorLength;

    /**
     * Chars which can't be part of an operand.
     */
    private Character[] delimiters;

    private OperatorLengthComparator comparator = new OperatorLengthComparator();

    /**
     * Constructor.
     */
    FormulaTokenizer() {
        setOperators(defaultOperators());
    }

    /**
     * Prepares the tokenizer to further call nextToken().
     * @param text expression/formula text
     */
    @Override
    public void initScanner(String text) {
        this.text = text;
        // -1 so the first nextChar() reads index 0. currentToken and currentTokenValue keep their
        // values from any earlier text.
        position = -1;
    }

    /**
     * Returns the entire parameter list of a function until the opening parenthesis is closed.
     * Example: If the input is TEXT(TODAY(); "dd.mm.yyyy") the result will be TODAY(); "dd.mm.yyyy"
     * @return the parameter list of a function
     * @throws FormulaParseException if the parameter list building process fails
     */
    @Override
    public String getParamString() throws FormulaParseException {
        StringBuilder result = new StringBuilder();
        boolean isInString = false;
        char stringQuote = '"';
        int depth = 1;
        char prevChar = '\0';
        // depth starts at 1 because the caller has already read the opening parenthesis; only
        // parentheses outside quotes change it. An unbalanced list runs to the end of the text and
        // throws from nextChar().
        char curChar = nextChar();
        while (true) {
            // Either quote kind opens a string. Until the same kind appears without a preceding
            // backslash, the other kind and any parentheses are plain text.
            if (curChar == '"' || curChar == '\'') {
                if (!isInString) {
                    isInString = true;
                    stringQuote = curChar;
                } else if (prevChar != '\\' && curChar == stringQuote) {
                    isInString = false;
                }
            }
            if (curChar == '(' && !isInString) {
                ++depth;
            }
            if (curChar == ')' && !isInString && --depth == 0) {
                // The closing parenthesis is put back so the next nextToken() returns it as
                // tokenParenthesisClose; it is not part of the result.
                unread();
                return result.toString();
            }
            result.append(curChar);
            prevChar = curChar;
            curChar = nextChar();
        }
    }

    /**
     * Starts the process to parse to next token.
     * @throws FormulaParseException if the next token fails to parse.
     */
    @Override
    public void nextToken() throws FormulaParseException {
        scanToken();
    }

    /**
     * Scans the formula text to the next token.
     * Will fill current token & value.
     * See getCurrentToken/Value();
     * @throws FormulaParseException if the next token fails to parse.
     */
    private void scanToken() throws FormulaParseException {
        char nextChar = nextChar();
        while (isWhitespace(nextChar)) {
            nextChar = nextChar();
        }
        // The end of the formula is only recognised by a '\0' char in the text; reading past the
        // last char throws from nextChar() instead of yielding tokenEnd.
        if (nextChar == '\0') {
            currentToken = tokenEnd.getToken();
            return;
        }

        int remainingFormulaLength = remainingLength();
        // Longest match first: i starts at the smaller of maxOperatorLength and the chars left,
        // counting the one already read. For ">=1" followed by the terminator, with '>' at
        // position 0, remainingLength is 2, so i runs 3, 2, 1 and ">=" matches at i = 2 before ">"
        // is tried.
        for (int i = MathUtil.min(maxOperatorLength, remainingFormulaLength + 1); i >= 1; --i) {
            String nextValue = nextChar + readChars(i - 1);

            // find largest operator match
            for (Operator operator : operatorsOfLength(i)) {
                // a word operator such as AND only when no operand char follows, so ANDY stays an operand
                if (operator.getOperator().equals(nextValue)
                        && !(isOperandChar(nextValue.charAt(i - 1)) && isOperandChar(text.charAt(position + 1)))) {
                    currentToken = operator.getToken().getToken();
                    return;
                }
            }

            // no match so unread the chars and try again with a shorter value
            for (int c = 0; c < nextValue.length(); ++c) {
                unread();
            }
            nextChar = nextChar();
        }

        if (nextChar == '(') {
            currentToken = tokenParenthesisOpen.getToken();
            return;
        }
        if (nextChar == ')') {
            currentToken = tokenParenthesisClose.getToken();
            return;
        }
        // An unterminated literal reads past the '\0' and throws from nextChar(). The quotes stay
        // in the value, so "abc" and 'abc' give different values.
        if (nextChar == '"') {
            StringBuilder value = new StringBuilder();
            char textChar = nextChar();
            while (textChar != '"') {
                value.append(textChar);
                textChar = nextChar();
            }
            currentTokenValue = "\"" + value.toString() + "\"";
            currentToken = tokenOperand.getToken();
            return;
        } else if (nextChar == '\'') {
            StringBuilder value = new StringBuilder();
            char textChar = nextChar();
            while (textChar != '\'') {
                value.append(textChar);
                textChar = nextChar();
            }
            currentTokenValue = "'" + value.toString() + "'";
            currentToken = tokenOperand.getToken();
            return;
        }
        if (isOperandChar(nextChar)) {
            boolean isFunctionCall = false;
            StringBuilder value = new StringBuilder();
            value.append(nextChar);
            nextChar = nextChar();
            while (isOperandChar(nextChar)) {
                value.append(nextChar);
                nextChar = nextChar();
            }
            // Whitespace between a name and '(' is skipped, so "TODAY ()" is still a function
            // call.
            if (isWhitespace(nextChar)) {
                nextChar = skipWhitespace();
            }
            if (nextChar == '(') {
                isFunctionCall = true;
            }
            // One step back leaves the '(' or the delimiter that ended the operand as the next
            // char to read; skipped whitespace is not re-read.
            unread();
            currentTokenValue = value.toString();
            // currentTokenValue is only set for operands and function calls; operator and
            // parenthesis tokens leave the previous value in place.
            if (isFunctionCall) {
                currentToken = tokenFunctionCall.getToken();
                return;
            }
            currentToken = tokenOperand.getToken();
            return;
        }
        // Only reachable for a delimiter that no branch above accepts, such as the '!' of an added
        // "!=" operator when "!" alone is not an operator.
        throw new FormulaParseException(TextBlock.safeValueOf("Unknown token in nextToken (value: '"
                + nextChar + "')."));
    }

    /**
     * Translates a token into its string value.
     * @param token token to be translated
     * @return string value of the token
     */
    @Override
    public String tokenToString(int token) {
        if (token > Token.tokenStrings.size()) {
            return "UNKNOWN TOKEN (" + token + ")";
        }
        return Token.tokenStrings.get(token);
    }

    /**
     * Returns the current token.
     * Updated/set by nextToken().
     * When nextToken() hasn't been called yet it is a init/default value.
     * @return ID of the current token
     */
    @Override
    public int getCurrentToken() {
        return currentToken;
    }

    /**
     * Returns the string representation of the current token.
     * E.g.
     * Token: Operand
     * Value: "Text" or 'Text' or 50.0
     * Use getCurrentToken() first to know the token being scanned, then give this method a try.
     * @return string representation of the current token.
     */
    @Override
    public String getCurrentTokenValue() {
        return currentTokenValue;
    }

    /**
     * Returns the operators used by the scanner.
     * @return the operators of this tokenizer
     */
    @Override
    public Operator[] getOperators() {
        return operators;
    }

    /**
     * Replaces the operators.
     * @param newOperators new operators
     */
    @Override
    public void setOperators(Operator[] newOperators) {
        // copying
        operators = Arrays.copyOf(newOperators, newOperators.length);
        // sorting
        Arrays.sort(operators, comparator);

        // updating maxOperatorLength
        maxOperatorLength = 0;
        for (Operator operator : operators) {
            int currentLength = operator.getOperator().length();
            if (currentLength > maxOperatorLength) {
                maxOperatorLength = currentLength;
            }
        }

        // updating delimiters
        Set<Character> delimiters = new HashSet<>();
        for (Operator operator : operators) {
            String operatorString = operator.getOperator();
            for (int i = 0; i < operatorString.length(); ++i) {
                char c = operatorString.charAt(i);
                // Letters, digits and the listed umlauts never become delimiters, so the letters
                // of AND and OR stay operand chars; this is why scanToken checks the char after a
                // word operator. Any other char used in an operator ends an operand.
                if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                     || (c == 'ä' || c == 'ö' ||  c == 'ü' || c == 'ß') || (c == 'Ä' || c == 'Ö' ||  c == 'Ü' || c == 'ß') )) {
                    delimiters.add(c); // if c is not alphanumeric (or german umlauts) it's a delimiter
                }
            }
        }
        // standard delimiters
        delimiters.add('(');
        delimiters.add(')');
        delimiters.add('"');
        delimiters.add('\'');
        delimiters.add(' ');
        delimiters.add('	'); // (char)0x09 or '\t'
        // '\0' ends the last operand of the formula, so operand scanning stops before reading past
        // the text.
        delimiters.add('\0');

        this.delimiters = new Character[delimiters.size()];
        this.delimiters = delimiters.toArray(this.delimiters);
    }

    /**
     * This method can be used to parse the next argument from the expression.
     * @return next logical formula argument
     * @throws FormulaParseException if the argument fails to parse.
     */
    @Override
    @NotNull
    public String getNextLogicalArgument() throws FormulaParseException {
        // Only spaces are skipped here, not tabs. These charAt calls bypass nextChar(), so running
        // off the end throws StringIndexOutOfBoundsException instead of FormulaParseException.
        char nextChar = text.charAt(position + 1);
        while (nextChar == ' ') {
            ++position;
            nextChar = text.charAt(position + 1);
        }
        String nextArg = LogicalArgumentsSplitter.of(text).split(position);
        position += nextArg.length() - 1;
        return nextArg;
    }

    /**
     * This method can be used to split the next logical arguments batch.
     * This helps to recognize function calls structures and/or other the expressions with parenthesis.
     * @return next logical formula arguments batch
     * @throws FormulaParseException if the end of the formula is reached early
     */
    @Override
    @NotNull
    public String getLogicalArgumentsBetweenParenthesis() throws FormulaParseException {
        char nextChar = nextChar();
        while (isWhitespace(nextChar)) {
            nextChar = nextChar();
        }
        String nextArg = LogicalArgumentsSplitter.of(text).splitArgumentsBetweenParenthesis(position);
        position += nextArg.length();
        nextChar = nextChar();
        while (isWhitespace(nextChar)) {
            nextChar = nextChar();
        }
        return nextArg;
    }

    /**
     * Returns true if the next token is the parenthesis token('('), false otherwise.
     * The position before and after calling this method will be the same.
     * @return <code>true</code> if the next token is a parenthesis <code>false</code> otherwise
     * @throws FormulaParseException if the next token fails to parse.
     */
    @Override
    public boolean isNextTokenParenthesis() throws FormulaParseException {
        // currentTokenValue is not saved, so if the peeked token is an operand or function call,
        // its value replaces the current one.
        int saveCurrentToken = currentToken;
        int savePosition = position;
        nextToken();
        boolean isNextTokenParenthesis = currentToken == tokenParenthesisOpen.getToken();
        // restore token and position to the saved state
        currentToken = saveCurrentToken;
        position = savePosition;
        return isNextTokenParenthesis;
    }

    /**
     * Returns whether a char is a delimiter.
     * @param c char to check
     * @return <code>true</code> if it's a delimiter <code>false</code> otherwise
     */
    private boolean isDelimiter(char c) {
        for (char dc : delimiters) {
            if (c == dc) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether a char is a operand char.
     * Operands are all chars which are not delimiters.
     * @param c char to check
     * @return <code>true</code> if it's an operand char <code>false</code> otherwise
     */
    private boolean isOperandChar(char c) {
        return !isDelimiter(c);
    }

    /**
     * Defines all default operators.
     * @return array with all default operators.
     */
    private static Operator[] defaultOperators() {
        // ">=", "<=" and "<>" begin with the same char as ">" and "<", which is why scanToken
        // tries longer operators first.
        return new Operator[]{
                new Operator("+", tokenPlus),
                new Operator("-", tokenMinus),
                new Operator("*", tokenAsterisk),
                new Operator("/", tokenSlash),
                new Operator("^", tokenCaret),
                new Operator("%", tokenPercentage),
                new Operator("=", tokenEqual),
                new Operator(">", tokenGreater),
                new Operator(">=", tokenGreaterOrEqual),
                new Operator("<", tokenSmaller),
                new Operator("<=", tokenSmallerOrEqual),
                new Operator("<>", tokenNotEqual),
                new Operator("AND", tokenAnd),
                new Operator("OR", tokenOr)
        };
    }

    /**
     * Returns the number of remaining chars until the end of the expression.
     * @return remaining formula chars
     */
    private int remainingLength() {
        // remaining = length - (position + END)
        return text.length() - (position + 1) - 1;
    }

    /**
     * Read the next count characters from the expression and returns them as a string.
     * @param count number of chars to read
     * @return chars as string
     * @throws FormulaParseException if there are less then "count" chars until the end of the expression.
     */
    private String readChars(int count) throws FormulaParseException {
        StringBuilder valBuilder = new StringBuilder();
        for (int i = 0; i < count; ++i) {
            valBuilder.append(nextChar());
        }
        return valBuilder.toString();
    }

    // returns all operators with exactly the given length
    private Operator[] operatorsOfLength(int length) {
        Vector<Operator> operators = new Vector<>();
        for (Operator operator : this.operators) {
            int operatorLength = operator.getOperator().length();
            if (operatorLength == length) {
                operators.add(operator);
            }
        }
        return operators.toArray(new Operator[operators.size()]);
    }

    private boolean isWhitespace(char c) {
        // Only space and tab count. A newline is neither whitespace nor a default delimiter, so it
        // becomes part of an operand.
        return (c == ' ') || (c == '	'); // (char)0x09 or '\t'
    }

    private char skipWhitespace() throws FormulaParseException {
        char c = nextChar();
        while (isWhitespace(c)) {
            c = nextChar();
        }
        return c;
    }

    private char nextChar() throws FormulaParseException {
        try {
            // position is advanced even when the read fails, so after the exception it points past
            // the end of the text.
            return text.charAt(++position);
        } catch (StringIndexOutOfBoundsException e) {
            throw new FormulaParseException(Text.safeValueOf("Missing token at end of formula."));
        }
    }

    private void unread() {
        // No bounds check; callers only step back over chars they have just read.
        --position;
    }

    private static class OperatorLengthComparator implements Comparator<Operator> {
        @Override
        public int compare(Operator o1, Operator o2) {
            // inverted because we want to sort the operators in descending order
            return Integer.compare(o2.getOperator().length(), o1.getOperator().length());
        }
    }

}
