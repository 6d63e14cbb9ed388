/*
 * Tests FormulaDataTypeEvaluator, which infers the result type of a parsed formula from a legend
 * that gives each variable name its type. Correct combinations yield NUMBER, BOOLEAN or DATE.
 * Incompatible operands, or a null tree, throw FormulaEvaluatorException.
 */
package ln.expression.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import ln.expression.parser.FormulaDataTypeEvaluator.ResultDataType;

import org.junit.jupiter.api.Test;

class FormulaDataTypeEvaluatorTest {
    /**
     * Keys are the names as resolved by the parser, so a dotted path like "x.y" is a single key.
     */
    private static final Map<String, ResultDataType> LEGEND = Map.of(
            "a", ResultDataType.NUMBER,
            "x.y", ResultDataType.NUMBER,
            "name", ResultDataType.STRING,
            "any", ResultDataType.TYPELESS,
            "kind", ResultDataType.ENUM);

    @Test
    void givesResultTypeOfFormula() throws Exception {
        // A TYPELESS variable can stand in arithmetic next to numbers.
        assertEquals(ResultDataType.NUMBER, type("-a + 2 * 3 / any"));
        assertEquals(ResultDataType.BOOLEAN, type("a + 2 * 3 > 5 AND name CONTAINS \"x\""));
        // TYPELESS compares with a string, ENUM supports CONTAINS, and NOT over them still gives
        // BOOLEAN.
        assertEquals(ResultDataType.BOOLEAN, type("NOT (name = any OR kind CONTAINS \"x\")"));
        assertEquals(ResultDataType.DATE, type("{d '2020-01-31'}"));
        // 'x'.'y' resolves to the legend key "x.y", which is a NUMBER, so adding 1 stays NUMBER.
        assertEquals(ResultDataType.NUMBER, type("'x'.'y' + 1"));
        // Built from tokens because NIL is given here as a token type; comparing a number with NIL
        // gives BOOLEAN.
        assertEquals(ResultDataType.BOOLEAN, FormulaDataTypeEvaluator.evaluate(FormulaParser.parseTokenStream(List.of(
                Token.createIdentifier("a"), Token.forType(TokenType.EQUALS), Token.forType(TokenType.NIL), Token.createEOS())), LEGEND));
    }

    @Test
    void refusesIncompatibleOperands() {
        // Each case mixes types an operator does not accept: numbers with strings, logic over a
        // string or a number, ordering or negating strings, and CONTAINS on a number.
        for (final String formula : List.of("a + name", "\"a\" AND true", "NOT a", "name > 1", "a = name", "a CONTAINS \"x\"", "-name")) {
            assertThrows(FormulaEvaluatorException.class, () -> type(formula), formula);
        }
        // A null tree is refused with the same exception type, not a NullPointerException.
        assertThrows(FormulaEvaluatorException.class, () -> FormulaDataTypeEvaluator.evaluate(null, LEGEND));
    }

    private static ResultDataType type(final String formula) throws Exception {
        return FormulaDataTypeEvaluator.evaluate(FormulaParser.parse(formula), LEGEND);
    }
}
