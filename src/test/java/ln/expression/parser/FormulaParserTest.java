/*
 * Tests FormulaParser: text is scanned and parsed into an AstNode tree whose toString matches
 * AstPrinter's indented CALL form. It covers literals, comments, quoted and special names, date
 * and time escapes, and refusal of bad input. Trees can also be parsed from token lists made
 * elsewhere, and another Parser subclass can hand its tokens to the formula parser.
 */
package ln.expression.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

class FormulaParserTest {

    @Test
    void parsesFormulaToPrintableCallTree() throws ParseException {
        final AstNode ast = FormulaParser.parse("a + 2 * 3 > 5 AND name CONTAINS \"x\"");

        // The shape shows precedence: * under +, + under >, and AND at the root. An unquoted name
        // prints without its text, and a quoted one prints it in brackets.
        assertEquals("(CALL AND\n"
                + "  (CALL GREATER\n"
                + "    (CALL PLUS\n"
                + "      UNQUOTED_IDENTIFIER\n"
                + "      (CALL STAR\n"
                + "        NUMBER[2]\n"
                + "        NUMBER[3]))\n"
                + "    NUMBER[5])\n"
                + "  (CALL CONTAINS\n"
                + "    UNQUOTED_IDENTIFIER\n"
                + "    STRING))", AstPrinter.build(ast));
        assertEquals(AstPrinter.build(ast), ast.toString());
    }

    @Test
    void scansLiteralsCommentsAndNames() throws ParseException {
        // Both comment styles are skipped, underscores in numbers are dropped, and 2e1 is kept as
        // the BigDecimal 2E+1.
        assertEquals("(CALL PLUS\n  NUMBER[1000]\n  NUMBER[2E+1])",
                FormulaParser.parse("/* a comment */ 1_000 + 2e1 // to the end").toString());
        assertEquals(new BigDecimal("1.5E-3"), FormulaParser.parse("1.5e-3").getToken().getNumber());
        assertEquals("x y", FormulaParser.parse("\"x y\"").getToken().getStringLiteral());
        assertEquals("IDENTIFIER[quoted id]", FormulaParser.parse("'quoted id'").toString());
        // A chain of dots becomes a single DOT call with one child per part.
        assertEquals("(CALL DOT\n  IDENTIFIER[a]\n  IDENTIFIER[b]\n  IDENTIFIER[c])", FormulaParser.parse("'a'.'b'.'c'").toString());
        assertEquals("2020-01-31", FormulaParser.parse("{d '2020-01-31'}").getToken().getDate().toString());
        assertEquals("12:30:15", FormulaParser.parse("{t '12:30:15'}").getToken().getTime().toString());
        assertEquals("2020-01-31T12:30:15", FormulaParser.parse("{ts '2020-01-31 12:30:15'}").getToken().getTimeStamp().toString());
        // Names starting with $ are scanned as MAGIC_COLUMN_IDENTIFIER.
        assertEquals("(CALL DOT\n  MAGIC_COLUMN_IDENTIFIER\n  MAGIC_COLUMN_IDENTIFIER)", FormulaParser.parse("$table.$column").toString());
        // Keywords are read regardless of case, and NOT takes the whole OR as its operand.
        assertEquals("(CALL NOT\n  (CALL OR\n    TRUE\n    FALSE))", FormulaParser.parse("not true OR false").toString());
        // With the second argument true, the whole text including the bracket is one identifier
        // token.
        assertEquals("x.y[1]", FormulaParser.parse("x.y[1]", true).getToken().getIdentifier());
        // An unquoted name followed by parentheses becomes a call, with arguments separated by
        // semicolons.
        assertEquals("(CALL UNQUOTED_IDENTIFIER\n  NUMBER[1]\n  NUMBER[2])", FormulaParser.parse("f(1; 2)").toString());
    }

    @Test
    void refusesBadInput() {
        // Covers a missing operand, an unclosed parenthesis, two numbers in a row, an unknown
        // character, an unclosed quote or comment, a badly formed date and an empty argument.
        for (final String formula : List.of("1 +", "(1 + 2", "1 2", "1 # 2", "'open", "/* open", "{d '2020-1-31'}", "f(1;)")) {
            assertThrows(ParseException.class, () -> FormulaParser.parse(formula), formula);
        }
    }

    @Test
    void parsesTokensOfOtherScanners() throws ParseException {
        // A token list must end with an EOS token; NIL prints as a leaf.
        assertEquals("(CALL EQUALS\n  IDENTIFIER[a]\n  NIL)", FormulaParser.parseTokenStream(List.of(
                Token.createIdentifier("a"), Token.forType(TokenType.EQUALS), Token.forType(TokenType.NIL), Token.createEOS())).toString());

        assertEquals("(CALL LESS\n  IDENTIFIER[a]\n  NUMBER[1])", outerParser(Token.createIdentifier("a")).parse().toString());
        // The outer parser's formula part refuses an unquoted identifier as the left operand of <.
        assertThrows(ParseException.class, () -> outerParser(Token.createUnqoutedIdentifier("a")).parse());
    }

    /** A parser of another scanner's tokens that hands the formula part to the formula parser. */
    private static Parser outerParser(final Token operand) throws ParseException {
        // The token list is fixed at "operand < 1" followed by EOS. doParse hands this parser to
        // the formula parser, which parses without checking for end of stream.
        return new Parser(List.of(operand, Token.forType(TokenType.LESS), Token.createNumber(BigDecimal.ONE), Token.createEOS())) {
            @Override
            protected AstNode doParse() throws ParseException {
                return FormulaParser.forParser(this).parseWithoutEOSCheck();
            }
        };
    }
}
