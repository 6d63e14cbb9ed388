/*
 * Tests FormulaEvaluator over a variable map: evaluate returns the raw result, isTrue checks a
 * boolean result and compute checks a numeric one. It covers precedence, comparisons, quoted and
 * path-like names, the shared null value, and errors for unknown names or wrong operand types.
 */
package ln.expression.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FormulaEvaluatorTest {
    /**
     * The keys hold a space, a dot and a slash so that quoted names and dotted or slashed paths
     * can be resolved; "none" holds the shared null value.
     */
    private final Map<String, Object> variables = new HashMap<>(Map.of(
            "a", BigDecimal.ONE,
            "name", "xyz",
            "d", LocalDate.of(2020, 1, 1),
            "quoted id", BigDecimal.TEN,
            "a.b", BigDecimal.ONE,
            "dir", "folder",
            "dir/file", BigDecimal.valueOf(5),
            "none", NullValue.NULLINSTANCE));

    @Test
    void evaluatesFormulaWithVariables() throws Exception {
        // a + 2 * 3 = 1 + 6 = 7 > 5, and "xyz" contains "x", so the formula is true.
        final AstNode ast = FormulaParser.parse("a + 2 * 3 > 5 AND name CONTAINS \"x\"");

        assertEquals(true, FormulaEvaluator.evaluate(ast, this.variables));
        assertTrue(FormulaEvaluator.isTrue(ast, this.variables));
        // compute returns a BigDecimal: (1.5 + 2) * 3 = 10.5.
        assertEquals(new BigDecimal("10.5"), FormulaEvaluator.compute(FormulaParser.parse("(1.5 + 2) * 3"), this.variables));
    }

    @Test
    void computesByPrecedenceAndCompares() throws Exception {
        // 0 means subtraction groups from the left: (2 - 1) - 1.
        assertEquals(0, compute("2 - 1 - 1"));
        assertEquals(9, compute("(1 + 2) * 3"));
        // -1 + 2 = 1; unary plus is accepted.
        assertEquals(1, compute("-a + +2"));
        assertEquals(2.5, compute("10.0 / 4"));
        // 1 / 2 gives 0.5, not integer division.
        assertEquals(0.5, compute("1 / 2"));
        assertEquals(11, compute("'quoted id' + 1"));
        // 'dir' / 'file' resolves to the key "dir/file" (5), not to dividing "folder"; 5 + a = 6.
        assertEquals(6, compute("'dir' / 'file' + a"));
        for (final String formula : List.of("1.0 = 1", "1 <> 2", "1 < 2", "2 <= 2", "2 >= 2", "3 > 2", "name = \"xyz\"",
                "{d '2020-01-31'} > d", "{ts '2020-01-01 10:00:00'} > {ts '2020-01-01 09:00:00'}", "{t '10:00:00'} = {t '10:00:00'}",
                "'a'.'b' = 1", "true OR false", "NOT a = 2", "NOT (a = 2 AND a = 1)", "false AND false OR true")) {
            assertTrue(isTrue(formula), formula);
        }
        // Equality compares values regardless of scale ("1.0 = 1" above), and date ordering works
        // both ways.
        for (final String formula : List.of("1 > 2", "1 <> 1", "name CONTAINS \"q\"", "a = 1 AND false", "d > {d '2020-01-31'}")) {
            assertFalse(isTrue(formula), formula);
        }
    }

    @Test
    void nullValueIsOnlyEqualToNull() throws Exception {
        // The null value makes every comparison false except <>, and it also fails as either side
        // of CONTAINS.
        for (final String formula : List.of("none = 1", "none > 1", "none < 1", "none <= 1", "none >= 1", "none CONTAINS \"x\"", "name CONTAINS none")) {
            assertFalse(isTrue(formula), formula);
        }
        assertTrue(isTrue("none <> 1"));
        // Null compared with itself is true for >= as well as for equality.
        assertTrue(isTrue("none >= none"));
        // Built from tokens to compare against a NIL token.
        assertTrue(FormulaEvaluator.isTrue(FormulaParser.parseTokenStream(List.of(Token.createIdentifier("none"),
                Token.forType(TokenType.EQUALS), Token.forType(TokenType.NIL), Token.createEOS())), this.variables));
    }

    @Test
    void refusesUnknownNamesAndWrongOperandTypes() throws Exception {
        // Covers an unknown variable, arithmetic or signs on a string, NOT or AND on a number,
        // ordering strings, mixed equality, CONTAINS on a number, and a dotted path "a.c" with no
        // key.
        for (final String formula : List.of("unknown + 1", "a + name", "a * name", "a - name", "a / name", "-name", "+name",
                "NOT 1", "a AND true", "name > \"a\"", "a = name", "a CONTAINS name", "'a'.'c'")) {
            assertThrows(FormulaEvaluatorException.class, () -> FormulaEvaluator.evaluate(FormulaParser.parse(formula), this.variables), formula);
        }
        // compute refuses a formula whose result is boolean.
        assertThrows(FormulaEvaluatorException.class, () -> FormulaEvaluator.compute(FormulaParser.parse("a = 1"), this.variables));
        assertThrows(IllegalStateException.class, () -> {
            final Map<String, Object> withNull = new HashMap<>();
            withNull.put("a", null);
            // The formula does not use a, yet the null value in the map still raises
            // IllegalStateException.
            FormulaEvaluator.evaluate(FormulaParser.parse("1"), withNull);
        });
    }

    private double compute(final String formula) throws Exception {
        return FormulaEvaluator.compute(FormulaParser.parse(formula), this.variables).doubleValue();
    }

    private boolean isTrue(final String formula) throws Exception {
        return FormulaEvaluator.isTrue(FormulaParser.parse(formula), this.variables);
    }
}
