/*
 * Turns one trimmed expression string into a list of tokens that always ends with an end-of-stream
 * token. The scan method drives a loop that skips whitespace and looks at the current character.
 * Depending on that character it emits operator tokens, reads numbers, {d|t|ts '...'} date/time
 * literals, $-prefixed columns, string literals, quoted identifiers, or keywords and unquoted
 * identifiers. All readers share one cursor, position, over the input and append to one token
 * list. Nothing resets that state, so it serves a single pass. Reading past the end inside a
 * literal raises a StringIndexOutOfBoundsException, which scan reports as a ParseException.
 */
package ln.expression.parser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

public class Scanner {

    private static final char DECIMAL_POINT = '.';
    private static final char EXPONENT_LOWER = 'e';
    private static final char EXPONENT_UPPER = 'E';
    private static final String DATE_PATTERN = "\\d{4}-\\d{2}-\\d{2}";
    private static final String TIME_PATTERN = "\\d{2}:\\d{2}:\\d{2}";
    private static final String TIMESTAMP_PATTERN = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";

    private final String input;
    private final List<Token> tokens = new ArrayList<>();

    private final Keyword[] keywords;

    private final char quoteChar;
    private final char stringDelimiter;
    private final boolean bracketIdentifiers;

    private int position = 0;

    public Scanner(Keyword[] keywords, char quoteChar, char stringDelimiter, String input, boolean bracketIdentifiers) {
        this.bracketIdentifiers = bracketIdentifiers;
        // Trimming leaves the last character non-whitespace, so the skipWhitespace call at the top
        // of the loop always stops on a character and the following peek stays in range.
        this.input = input.trim();
        this.keywords = keywords;
        this.quoteChar = quoteChar;
        this.stringDelimiter = stringDelimiter;
    }

    public List<Token> scan() throws ParseException {
        try {
            scanTokens();
        } catch (StringIndexOutOfBoundsException e) { // a literal read past the end of the input
            throw new ParseException("Unexpected end of input", e);
        }
        return tokens;
    }

    /**
     * Read-only view of the same list; scan returns the mutable list itself.
     */
    protected final List<Token> getTokens() {
        return Collections.unmodifiableList(tokens);
    }

    protected final String readIdentifier() {
        StringBuilder buffer = new StringBuilder();
        // With bracketIdentifiers set, brackets and dots are part of the name, so "[a].[b]"
        // becomes one identifier rather than identifiers around a DOT token. The result is empty
        // if the current character does not qualify.
        while (hasMore() && (Character.isAlphabetic(peek()) || Character.isDigit(peek()) || peek() == '_' || (bracketIdentifiers && (peek() == ']' || peek() == '[' || peek() == '.')))) {
            buffer.append(advance());
        }
        return buffer.toString();
    }

    /**
     * Keywords are checked first, so a word that matches a keyword never becomes an identifier.
     */
    protected Token readKeywordOrUnquotedIdentifier() throws ParseException {
        String ident = readIdentifier();
        Optional<Token> keywordToken = createKeywordFromIdentifier(ident);
        if (keywordToken.isPresent()) {
            return keywordToken.get();
        } else return Token.createUnqoutedIdentifier(ident);
    }

    protected final Optional<Token> createKeywordFromIdentifier(String identifier) {
        // Keywords are tried in array order and the first match wins.
        for (Keyword keyword : keywords) {
            if (keyword.is(identifier)) {
                return Optional.of(keyword.createToken());
            }
        }
        return Optional.empty();
    }

    private void scanTokens() throws ParseException {
        while (hasMore()) {
            skipWhitespace();
            switch (peek()) {
                case ',':
                    advance();
                    tokens.add(Token.forType(TokenType.COMMA));
                    break;
                case ';':
                    advance();
                    tokens.add(Token.forType(TokenType.SEMICOLON));
                    break;
                case '.':
                    advance();
                    tokens.add(Token.forType(TokenType.DOT));
                    break;
                case '+':
                    advance();
                    tokens.add(Token.forType(TokenType.PLUS));
                    break;
                case '-':
                    advance();
                    tokens.add(Token.forType(TokenType.MINUS));
                    break;
                case '*':
                    advance();
                    tokens.add(Token.forType(TokenType.STAR));
                    break;
                case '/':
                    advance();
                    // A slash followed by '*' or '/' opens a comment, which produces no token at
                    // all.
                    if (hasMore() && peek() == '*') {
                        advance();
                        skipBlockComment();
                    } else if (hasMore() && peek() == '/') {
                        advance();
                        skipLineComment();
                    } else {
                        tokens.add(Token.forType(TokenType.SLASH));
                    }
                    break;
                case '(':
                    advance();
                    tokens.add(Token.forType(TokenType.LPAREN));
                    break;
                case ')':
                    advance();
                    tokens.add(Token.forType(TokenType.RPAREN));
                    break;
                case '>':
                    advance();
                    if (hasMore() && peek() == '=') {
                        advance();
                        tokens.add(Token.forType(TokenType.GREATER_EQUALS));
                    } else {
                        tokens.add(Token.forType(TokenType.GREATER));
                    }
                    break;
                // "<=" gives LESS_EQUALS, "<>" gives the not-equals token, and any other following
                // character leaves a plain LESS.
                case '<':
                    advance();
                    if (hasMore() && peek() == '=') {
                        advance();
                        tokens.add(Token.forType(TokenType.LESS_EQUALS));
                    } else if (hasMore() && peek() == '>') {
                        advance();
                        tokens.add(Token.createNotEquals());
                    } else {
                        tokens.add(Token.forType(TokenType.LESS));
                    }
                    break;
                case '=':
                    advance();
                    tokens.add(Token.forType(TokenType.EQUALS));
                    break;
                // Numbers must start with a digit. ".5" scans as DOT then 5, and "-3" as MINUS
                // then 3, because the sign is never part of the number.
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    tokens.add(readNumber());
                    break;
                case '{':
                    advance();
                    tokens.add(readDateTimeLiteral());
                    // The literal reader has already consumed the closing quote, so the next
                    // character must be '}'. For example, "{t '12:30:05'}" ends exactly here.
                    if (!hasMore() || advance() != '}') {
                        throw new ParseException("No closing } found for date/time literal");
                    }
                    break;
                case '$':
                    advance();
                    // The identifier after '$' follows readIdentifier's rules and may be empty,
                    // for example when '$' is followed by a space.
                    tokens.add(readMagicColumn());
                    break;
                default:

                    // The string delimiter is tested before the identifier quote, so if both are
                    // the same character, quoted identifiers are never produced.
                    if (peek() == stringDelimiter) {
                        advance(); // skip quote
                        tokens.add(readStringLiteral());
                    } else if (peek() == quoteChar) {
                        advance(); // skip quote

                        // There is no escape sequence: the first quoteChar ends the name, which
                        // may be empty.
                        tokens.add(Token.createIdentifier(readUntilQuote()));

                        if (!hasMore() || peek() != quoteChar) {
                            throw new ParseException("No terminal " + quoteChar + " found for quoted identifier");
                        }
                        advance(); // skip quote
                    } else {
                        // An unquoted identifier may start with a letter, an underscore, or '['
                        // when brackets are enabled. Digits are only allowed after the first
                        // character, because a leading digit is taken as a number.
                        if (Character.isAlphabetic(peek())) {
                            tokens.add(readKeywordOrUnquotedIdentifier());
                        } else if (peek() == '_' || (bracketIdentifiers && peek() == '[')) {
                            tokens.add(readKeywordOrUnquotedIdentifier());
                        } else {
                            // peek returns an int, so the message shows the character code
                            // followed by the character itself.
                            throw new ParseException("Unrecognized input character <" + peek() + ">/<" + (char) peek() + ">");
                        }
                    }

                    break;
            }
        }

        // Empty input therefore yields a list holding only the end-of-stream token.
        tokens.add(Token.createEOS());
    }

    private Token readMagicColumn() {
        String identifier = readIdentifier();
        return Token.createKeywordColumn(identifier);
    }

    /**
     * Reads until line separator.
     */
    private void skipLineComment() {
        while (hasMore() && peek() != '\n') advance();
        // The newline that ends the comment is whitespace and is consumed here.
        skipWhitespace();
    }

    /**
     * Reads until comment closing sequence
     */
    private void skipBlockComment() throws ParseException {
        while (hasMore() && (peek() != '*')) advance();

        if (hasMore() && peek() == '*') {
            advance();

            if (hasMore() && peek() == '/') {
                advance();
                skipWhitespace();
            } else skipBlockComment();

        } else throw new ParseException("Embedded comment has not been closed.");

    }


    /**
     * Characters are copied up to the next delimiter with no escape handling, so two adjacent
     * delimiters give an empty string.
     */
    private Token readStringLiteral() throws ParseException {

        StringBuilder buffer = new StringBuilder();
        while (hasMore() && peek() != stringDelimiter)
            buffer.append(advance());

        if (!hasMore()) {
            throw new ParseException("No terminal " + stringDelimiter + " found for string literal");
        }
        advance(); // termination string

        return Token.createStringLiteral(buffer.toString());
    }

    /**
     * 'd' selects a date, "ts" a timestamp, and a 't' followed by anything else a time. A literal
     * cut off here fails inside peek and surfaces as "Unexpected end of input".
     */
    private Token readDateTimeLiteral() throws ParseException {

        if (peek() == 'd') {
            advance();
            return Token.createDate(parseDate(readMatching(DATE_PATTERN)));
        } else {

            if (peek() == 't') {
                advance();
                if (peek() == 's') {
                    advance();
                    return Token.createTimestamp(parseTimestamp(readMatching(TIMESTAMP_PATTERN)));
                } else {
                    return Token.createTime(parseTime(readMatching(TIME_PATTERN)));
                }
            } else {
                throw new ParseException("Error reading TimeDateTimestamp");
            }
        }
    }

    /**
     * readMatching has already checked that each part contains only digits, so this never sees
     * non-numeric text. Value ranges are left to the java.time factories, which throw
     * DateTimeException for a value such as hour 25.
     */
    private int parseInt(String aValue) {
        return Integer.valueOf(aValue, 10);
    }

    private LocalTime parseTime(String aValue) {
        String[] buffer = aValue.split(":");
        return LocalTime.of(
                parseInt(buffer[0]),
                parseInt(buffer[1]),
                parseInt(buffer[2])
        );
    }

    private LocalDateTime parseTimestamp(String aValue) {
        // Splitting on '-', ' ' or ':' breaks "yyyy-mm-dd hh:mm:ss" into exactly six numeric
        // parts.
        String[] buffer = aValue.split("-| |:");
        return LocalDateTime.of(
                parseInt(buffer[0]),
                parseInt(buffer[1]),
                parseInt(buffer[2]),
                parseInt(buffer[3]),
                parseInt(buffer[4]),
                parseInt(buffer[5]));
    }

    private LocalDate parseDate(String aValue) {
        String[] buffer = aValue.split("-");
        return LocalDate.of(
                parseInt(buffer[0]),
                parseInt(buffer[1]),
                parseInt(buffer[2])
        );
    }

    /**
     * @param aPattern {@link Pattern}
     */
    private String readMatching(String aPattern) throws ParseException {

        // The two advance calls skip the space after the type letter and the opening quote without
        // checking what they are. Digits, '-', ':' and ' ' are then collected until any other
        // character appears, normally the closing quote. Only then is the whole buffer matched
        // against the pattern, and the loop ends either with a match or with an exception. After a
        // match, the final advance consumes that closing character.
        boolean skipMore = true;
        String result = null;
        StringBuilder matchBuffer = new StringBuilder();
        // skip the separator and the opening quote
        advance();
        advance();
        do {

            if (Character.isDigit(peek()) ||
                    peek() == '-' ||
                    peek() == ':' ||
                    peek() == ' ') {
                matchBuffer.append(advance());
            } else {

                String matchTarget = matchBuffer.toString();
                if (Pattern.matches(aPattern, matchTarget)) {
                    result = matchTarget;
                    skipMore = false;
                } else {
                    throw new ParseException("pattern not matched! " + aPattern + " <" + matchTarget + ">");
                }
            }

        } while (skipMore);

        advance();
        return result;
    }

    private String readUntilQuote() {
        StringBuilder buffer = new StringBuilder();
        while (hasMore() && (peek() != quoteChar))
            buffer.append(advance());
        return buffer.toString();
    }

    /**
     * Worked example: "1_000.5e-3" collects "1" and "000" with the underscore dropped, then ".5"
     * and "e-3", so BigDecimal receives "1000.5e-3" and the value is 1.0005.
     */
    private Token readNumber() {

        /** Followed by [0-9]+ */
        StringBuilder buffer = new StringBuilder();
        buffer.append(advance());

        // An underscore is consumed only when another underscore or a digit follows it. In "1_"
        // the number stops at 1 and the '_' is scanned again as an identifier.
        while (hasMore() && (Character.isDigit(peek()) || isUnderscoreSeparator())) {
            final char digit = advance();
            if (digit != '_') buffer.append(digit);
        }

        /** (.[0-9]*)? */
        if (hasMore() && (peek() == DECIMAL_POINT)) {
            // The point is kept even with no digits after it, so "1." is passed to BigDecimal as
            // "1.".
            buffer.append(advance());
            if (hasMore() && Character.isDigit(peek())) {
                while (hasMore() && (Character.isDigit(peek()) || isUnderscoreSeparator())) {
                    final char digit = advance();
                    if (digit != '_') buffer.append(digit);
                }
            }
        }

        /** ([eE]-?[0-9]+)? */
        if (hasMore() && isExponentStart()) {
            buffer.append(advance());
            if (hasMore() && peek() == '-') {
                buffer.append(advance());
            }

            if (hasMore() && Character.isDigit(peek())) {
                while (hasMore() && (Character.isDigit(peek()) || isUnderscoreSeparator())) {
                    final char digit = advance();
                    if (digit != '_') buffer.append(digit);
                }
            }
        }

        return Token.createNumber(new BigDecimal(buffer.toString()));
    }

    /**
     * Returns the current character and moves past it. Past the end, charAt throws
     * StringIndexOutOfBoundsException.
     */
    private char advance() {
        return input.charAt(position++);
    }

    private void skipWhitespace() {
        while (hasMore() && Character.isWhitespace(input.charAt(position)))
            advance();
    }

    private int peek() {
        // The assert only runs with assertions enabled. Otherwise an out-of-range read throws from
        // charAt, and scan reports it as an end-of-input error.
        assert hasMore();
        return input.charAt(position);
    }

    private int peekNext() {
        assert hasPeekNext();
        return input.charAt(position + 1);
    }

    private int peekNextNext() {
        assert hasPeekNextNext();
        return input.charAt(position + 2);
    }

    private boolean hasMore() {
        return (position < input.length());
    }

    private boolean hasPeekNext() {
        return (position + 1) < input.length();
    }

    private boolean hasPeekNextNext() {
        return (position + 2) < input.length();
    }

    /**
     * True when the current '_' sits between digits or before another underscore, which lets
     * "1__2" read as 12.
     */
    private boolean isUnderscoreSeparator() {
        return peek() == '_' && (hasPeekNext() &&
                (peekNext() == '_' || Character.isDigit(peekNext())));
    }

    private boolean isExponentStart() {
        return (peek() == EXPONENT_LOWER || peek() == EXPONENT_UPPER) &&
                hasPeekNext() &&
                (Character.isDigit(peekNext()) ||
                        (peekNext() == '-' && hasPeekNextNext() && Character.isDigit(peekNextNext())));
    }

    /**
     * Pairs a keyword spelling with the token type to emit when an identifier matches that
     * spelling.
     */
    public static class Keyword {

        private final String keyword;
        private final TokenType tokenType;

        private Keyword(String keyword, TokenType tokenType) {
            this.keyword = keyword;
            this.tokenType = tokenType;
        }

        public static Keyword create(String keyword, TokenType type) {
            return new Keyword(keyword, type);
        }

        public boolean is(String keyword) {
            // Only the argument is lowercased (with the default locale), so a keyword stored with
            // capitals never matches. For example, "AND" matches a stored "and", but a stored
            // "And" matches nothing.
            return this.keyword.equals(keyword.toLowerCase());
        }

        public Token createToken() {
            return Token.forType(tokenType);
        }
    }
}
