/*
 * Tests parsing and evaluating formulas over a fixed variable map: arithmetic precedence,
 * comparisons and logic allowed only by the non-strict flag, and syntax errors refused with
 * FormulaParseException.
 */
package ln.expression.formula;

import static ln.expression.formula.MapOperandHandler.parse;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FormulaTreeTest {
    /**
     * ORDERS and ANDY start with the keywords OR and AND; they check that such names are read as
     * variables.
     */
    private static final Map<String, Double> VARIABLES = Map.of("x", 2.0, "y", 1.0, "ORDERS", 3.0, "ANDY", 4.0);

    @Test
    void parsesAndEvaluatesArithmetic() throws Exception {
        assertEquals(7.0, value("1 + 2 * 3"));
        assertEquals(9.0, value("(1 + 2) * 3"));
        assertEquals(8.0, value("2 ^ 3"));
        // 64 means ^ groups from the left, (2 ^ 3) ^ 2 = 8 ^ 2; grouping from the right would give
        // 2 ^ 9 = 512.
        assertEquals(64.0, value("2 ^ 3 ^ 2"));
        assertEquals(0.5, value("50%"));
        // The negation covers only x: -2 + 1 = -1.
        assertEquals(-1.0, value("-x + 1"));
        // A leading plus is accepted: 10 / 4 - 1 = 2.5 - 1 = 1.5.
        assertEquals(1.5, value("+10 / 4 - 1"));
        assertEquals(2.0, value("x - (y - 1)"));
        // ORDERS is 3, so the result is 4; the name is not split at its leading OR.
        assertEquals(4.0, value("ORDERS + 1"));
        // An empty formula parses to null instead of throwing.
        assertNull(parse("", false));
    }

    @Test
    void comparesAndJoinsOnlyWhenNotStrict() throws Exception {
        // Every formula is true with x = 2 and y = 1, and each parses only when the flag is true.
        for (final String formula : List.of("x = 2", "x <> 1", "x >= 2", "x <= 2", "x < 3", "x > 1", "x > 1 AND y < 3", "(x > 1) OR (y > 5)", "ANDY > 1 AND x > 1")) {
            assertEquals(true, MapOperandHandler.value(parse(formula, true), VARIABLES), formula);
            assertThrows(FormulaParseException.class, () -> parse(formula, false), formula);
        }
        // Both comparisons are false, so OR gives false; in the next line y > 1 is false, so AND
        // gives false.
        assertEquals(false, MapOperandHandler.value(parse("x > 5 OR y > 5", true), VARIABLES));
        assertEquals(false, MapOperandHandler.value(parse("x > 1 AND y > 1", true), VARIABLES));
    }

    @Test
    void refusesSyntaxErrors() {
        // Covers missing operands, unbalanced parentheses, a leading operator and logic applied to
        // numbers.
        for (final String formula : List.of("1 +", "(1 + 2", "1 + 2)", "* 2", "x >", "1 AND 2", "x > 1 AND 2", "x > 1 AND")) {
            assertThrows(FormulaParseException.class, () -> parse(formula, true), formula);
        }
    }

    /**
     * Parses with the flag false, so only formulas without comparisons or logic can go through
     * this helper.
     */
    private static Object value(final String formula) throws Exception {
        return MapOperandHandler.value(parse(formula, false), VARIABLES);
    }
}
