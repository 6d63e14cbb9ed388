/*
 * Turns a formula's token list into an AST by recursive descent, with levels from loosest to
 * tightest: OR, AND, NOT and comparisons, then additive, multiplicative and unary terms. Each
 * level calls the next tighter one for its operands and wraps the operator and its operands with
 * AstNode.createCall, while accept turns single tokens into leaves. The entry points either scan a
 * formula string with FormulaScanner, take a ready token list, or share another parser's token
 * buffer, and only that last one rejects unquoted identifiers. A parenthesis opens a grouped
 * logical expression only when a look-ahead finds a logical or comparison operator before it
 * closes; otherwise it is parsed as arithmetic.
 */
package ln.expression.parser;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class FormulaParser extends Parser {

    /**
     * When false, an UNQUOTED_IDENTIFIER reaching parseUnary falls through to the default branch
     * and throws a ParseException.
     */
    private final boolean unquotedAllowed;

    private FormulaParser(List<Token> inputTokens, boolean unquotedAllowed) throws ParseException {
        super(inputTokens);
        this.unquotedAllowed = unquotedAllowed;
    }

    /**
     * Shares the other parser's token buffer, so tokens consumed here also advance the other
     * parser's position.
     */
    private FormulaParser(Parser other, boolean unquotedAllowed) throws ParseException {
        super(other);
        this.unquotedAllowed = unquotedAllowed;
    }

    public static AstNode parse(String formula, boolean treatAllNonKwIdentAsColumn) throws ParseException {
        FormulaParser parser = new FormulaParser(new FormulaScanner(formula, treatAllNonKwIdentAsColumn).scan(), true);
        return parser.parse();
    }

    public static AstNode parse(String formula) throws ParseException {
        return parse(formula, false);
    }

    /**
     * The returned parser has not started; the caller drives it, for example with
     * parseWithoutEOSCheck, to stop before EOS.
     */
    public static Parser forParser(Parser other) throws ParseException {
        return new FormulaParser(other, false);
    }

    public static AstNode parseTokenStream(List<Token> inputTokens) throws ParseException {
        return new FormulaParser(inputTokens, true).parse();
    }

    @Override
    protected AstNode doParse() throws ParseException {
        return parseExpression();
    }

    // Looks ahead within the current parentheses for a logical or comparison operator.
    private boolean hasOperatorAhead() {
        // Depth starts at 1 because current() is the opening LPAREN, and the scan stops with false
        // at its matching RPAREN. Operators inside nested parentheses also count, so in (f(a = b))
        // the = gives true. Running out of tokens also gives false.
        int parenOpenCount = 1;
        List<Token> tokens = cloneInputTokens();
        for (int i = currentPos() + 1; i < tokens.size(); i++) {
            Token t = tokens.get(i);
            switch (t.getType()) {
            case LPAREN:
                parenOpenCount++;
                break;
            case RPAREN:
                parenOpenCount--;
                if (parenOpenCount == 0)
                    return false;
                break;
            case AND:
            case OR:
            case EQUALS:
            case NOT_EQUALS:
            case GREATER_EQUALS:
            case GREATER:
            case LESS:
            case LESS_EQUALS:
            case CONTAINS:
                return true;
            }
        }
        return false;
    }

    private AstNode parseExpression() throws ParseException {
        // An exhausted buffer or a current EOS token yields null instead of an exception, so a
        // list holding only EOS parses to null.
        if (hasToken()) {
            return parseLogical();
        }
        return null;
    }

    private AstNode parseLogical() throws ParseException {
        // AND chains fold to the left: a AND b AND c becomes AND(AND(a, b), c). hasMore also needs
        // a non-EOS token after the AND, so a trailing AND is left unconsumed and parse() then
        // fails its EOS check.
        AstNode lhs = parseComparison();
        while (hasMore() && is(TokenType.AND)) { // AND binds tighter than OR
            lhs = AstNode.createCall(accept(TokenType.AND), lhs, parseComparison());
        }
        // OR recurses into parseLogical, so it groups to the right: a OR b OR c becomes OR(a,
        // OR(b, c)), and a AND b OR c becomes OR(AND(a, b), c).
        if (hasMore() && is(TokenType.OR)) {
            return AstNode.createCall(accept(TokenType.OR), lhs, parseLogical());
        }
        return lhs;
    }

    private AstNode parseComparison() throws ParseException {
        // NOT takes a whole expression as its one operand, so NOT a AND b becomes NOT(AND(a, b)),
        // not AND(NOT(a), b).
        if (is(TokenType.NOT) && hasMore()) {
            AstNode op = accept(TokenType.NOT);
            return AstNode.createCall(op, parseExpression());
        }

        AstNode lhs = parseOperand();

        if (hasMore() && is(TokenType.EQUALS, TokenType.GREATER, TokenType.LESS, TokenType.GREATER_EQUALS,
                TokenType.LESS_EQUALS, TokenType.NOT_EQUALS, TokenType.CONTAINS)) {
            AstNode op = accept(TokenType.EQUALS, TokenType.GREATER, TokenType.LESS, TokenType.GREATER_EQUALS,
                    TokenType.LESS_EQUALS, TokenType.NOT_EQUALS, TokenType.CONTAINS);
            // The right side recurses, so comparisons chain to the right: a = b < c becomes =(a,
            // <(b, c)).
            AstNode rhs = parseComparison();
            return AstNode.createCall(op, lhs, rhs);
        }
        return lhs;
    }

    private AstNode parseOperand() throws ParseException {
        // The literal types in the second group come back as bare leaves and never reach the
        // arithmetic levels, so a + after a STRING is left unconsumed for the callers.
        switch (current().getType()) {
        case LPAREN:
            // With no logical or comparison operator inside, (a + b) * c goes to parseAdditive
            // whole, so * still applies to the group.
            if (hasOperatorAhead()) {
                accept(TokenType.LPAREN);
                AstNode expr = parseExpression();
                accept(TokenType.RPAREN);
                return expr;
            } else {
                return parseAdditive();
            }
        case STRING:
        case TIME:
        case DATE:
        case TIME_STAMP:
        case TRUE:
        case FALSE:
            return accept(TokenType.DATE, TokenType.TIME, TokenType.TIME_STAMP, TokenType.STRING, TokenType.TRUE,
                    TokenType.FALSE);
        case MAGIC_COLUMN_IDENTIFIER:
            return parseColumnPath();
        default:
            return parseAdditive();
        }
    }

    private AstNode parseColumnPath() throws ParseException {
        // Dots nest to the right: a.b.c becomes DOT(a, DOT(b, c)), unlike the flat list that
        // parseDottedPath builds.
        AstNode node = accept(TokenType.MAGIC_COLUMN_IDENTIFIER);
        if (is(TokenType.DOT)) {
            AstNode op = accept(TokenType.DOT);
            return AstNode.createCall(op, node, parseColumnPath());
        } else {
            return node;
        }
    }

    private AstNode parseAdditive() throws ParseException {
        AstNode lhs = parseMultiplicative();
        while (is(TokenType.PLUS, TokenType.MINUS)) {
            AstNode op = accept(TokenType.PLUS, TokenType.MINUS);
            AstNode rhs = parseMultiplicative();
            lhs = AstNode.createCall(op, lhs, rhs);
        }

        return lhs;
    }

    private AstNode parseMultiplicative() throws ParseException {
        AstNode lhs = parseUnary();
        while (is(TokenType.STAR, TokenType.SLASH)) {
            AstNode op = accept(TokenType.STAR, TokenType.SLASH);
            AstNode rhs = parseUnary();
            lhs = AstNode.createCall(op, lhs, rhs);
        }

        return lhs;
    }

    /**
     * Signs recurse, so --x becomes MINUS(MINUS(x)). Parentheses here group arithmetic only: a
     * comparison inside reaches accept(RPAREN) and throws.
     */
    private AstNode parseUnary() throws ParseException {
        switch (current().getType()) {
        case MINUS: {
            AstNode op = accept(TokenType.MINUS);
            return AstNode.createCall(op, parseUnary());
        }
        case PLUS: {
            AstNode op = accept(TokenType.PLUS);
            return AstNode.createCall(op, parseUnary());
        }
        case LPAREN: {
            accept(TokenType.LPAREN);
            AstNode expr = parseAdditive();
            accept(TokenType.RPAREN);
            return expr;
        }
        case NUMBER: {
            return accept(TokenType.NUMBER);
        }
        case IDENTIFIER: {
            return parseReference(TokenType.IDENTIFIER);
        }
        case NIL: {
            return accept(TokenType.NIL);
        }
        case UNQUOTED_IDENTIFIER: {
            if (unquotedAllowed) {
                return parseReference(TokenType.UNQUOTED_IDENTIFIER);
            }
        }
        default: // unquoted identifiers are only accepted when allowed
            throw new ParseException("factor - unknown current " + current());
        }
    }

    private AstNode parseReference(TokenType expectedType) throws ParseException {
        AstNode node = accept(expectedType);
        // An identifier followed directly by ( is a call, one followed by . is a dotted path, and
        // otherwise it is a plain leaf.
        if (is(TokenType.LPAREN)) {
            return parseCall(node);
        }
        if (is(TokenType.DOT)) {
            return parseDottedPath(node);
        }
        return node;
    }

    /**
     * Builds one flat call from the first DOT node, the head and every later identifier: a.b.c
     * gives [DOT, a, b, c]. Each later DOT token is consumed and dropped, and every segment after
     * the head must be an IDENTIFIER.
     */
    private AstNode parseDottedPath(AstNode node) throws ParseException {
        AstNode dot = accept(TokenType.DOT);
        List<AstNode> nodes = new LinkedList<>();
        nodes.add(dot);
        nodes.add(node);
        nodes.add(accept(TokenType.IDENTIFIER));

        while (is(TokenType.DOT)) {
            accept(TokenType.DOT);
            nodes.add(accept(TokenType.IDENTIFIER));
        }
        return AstNode.createCall(nodes);
    }

    private AstNode parseCall(AstNode functionDesignator) throws ParseException {
        accept(TokenType.LPAREN);
        List<AstNode> nodes = new LinkedList<>();
        nodes.addAll(Arrays.asList(parseArguments()));
        // Inserting at index 0 puts the function first and its arguments after it in order; f()
        // gives a call that holds only f.
        nodes.add(0, functionDesignator);
        AstNode result = AstNode.createCall(nodes);
        accept(TokenType.RPAREN);
        return result;
    }

    /**
     * Arguments are separated by SEMICOLON. A semicolon directly before ) throws, so f(a;) is
     * rejected, while f() returns an empty array before the loop.
     */
    private AstNode[] parseArguments() throws ParseException {
        if (is(TokenType.RPAREN))
            return new AstNode[0];

        List<AstNode> args = new LinkedList<>();

        for (;;) {
            if (is(TokenType.RPAREN)) {
                throw new ParseException("Could not understand arguments");
            }
            args.add(parseExpression());

            switch (current().getType()) {
            case SEMICOLON:
                accept(TokenType.SEMICOLON);
                break;
            case RPAREN:
                return args.toArray(new AstNode[args.size()]);
            }
        }
    }
}
