/*
 * Base for recursive-descent parsers over a token list: subclasses implement doParse and read
 * tokens through current, is and accept, and accept turns each consumed token into an AstNode
 * leaf. The list and the read position live together in a TokenBuffer. A parser built from an
 * existing one shares that buffer by reference, so both advance the same position. parse() runs
 * doParse and then requires the current token to be EOS, while parseWithoutEOSCheck skips that
 * check so that parsing can stop partway through the tokens.
 */
package ln.expression.parser;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public abstract class Parser {
    private TokenBuffer buffer;

    public Parser(List<Token> inputTokens) throws ParseException {
        if (inputTokens == null) {
            throw new ParseException("inputTokens must not be null"); 
        }
        // Reading starts at index 0, and the given list is used as it is, without a copy.
        this.buffer = new TokenBuffer(0, inputTokens);
    }

    public Parser(Parser other) throws ParseException {
        if (other == null) {
            throw new ParseException("Other base must not be null"); 
        }
        this.buffer = other.buffer;
    }

    public final AstNode parse() throws ParseException {
        AstNode node = doParse();
        // A parse that stops early reports every token type, with ==> marking where it stopped.
        if (current().getType() != TokenType.EOS) {
            throw new ParseException("Parser finished before reaching EOS: " + describePosition(currentPos()));
        }
        return node;
    }

    public AstNode parseWithoutEOSCheck() throws ParseException {
        return doParse();
    }

    private class TokenBuffer {
        private TokenBuffer(int position, List<Token> tokens) {
            this.position = position;
            this.tokens = tokens;
        }

        /**
         * The initializer runs before the constructor body, so the position passed in always wins.
         */
        private int position = 0;
        private final List<Token> tokens;
    }

    protected abstract AstNode doParse() throws ParseException;

    protected Token current() {
        // List.get throws IndexOutOfBoundsException once the position has run past the last token.
        return buffer.tokens.get(buffer.position);
    }

    protected Token eatCurrent() {
        return buffer.tokens.get(buffer.position++);
    }

    protected boolean hasMore() {
        // True when a token after the current one exists and is not EOS: for [a, AND, b, EOS] this
        // is true at AND and false at b.
        return (buffer.position < buffer.tokens.size() - 1 && buffer.tokens.get(buffer.position + 1).getType() != TokenType.EOS);
    }

    protected boolean hasToken() {
        return buffer.position < buffer.tokens.size() && current().getType() != TokenType.EOS;
    }

    protected int currentPos() {
        return buffer.position;
    }

    protected List<Token> cloneInputTokens() {
        // A new list holding the same Token objects, so callers can scan it without moving the
        // buffer.
        return new LinkedList<>(buffer.tokens);
    }

    protected boolean is(TokenType... ts) {
        for (TokenType t : ts) {
            if (current().getType() == t) {
                return true;
            }
        }
        return false;
    }

    protected AstNode accept(TokenType... ts) throws ParseException {
        if (is(ts)) {
            return AstNode.create(eatCurrent());
        }
        throw new ParseException("accept: no matching tokentype found. Current = " + current() + " accept " + Arrays.toString(ts));
    }

    private String describePosition(int errorPos) {
        StringBuilder sb = new StringBuilder();
        // For types [NUMBER, PLUS, EOS] and errorPos 2 this gives NUMBER PLUS ==> EOS, with no
        // space after the last type.
        for (int i = 0; i < buffer.tokens.size(); i++) {
            if (i == errorPos)
                sb.append("==> ");
            sb.append(buffer.tokens.get(i).getType());
            if (i == buffer.tokens.size() - 1) {
                break;
            }
            sb.append(" ");
        }
        return sb.toString();
    }

}
