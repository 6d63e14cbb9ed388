/*
 * Checks evaluateOperandsDataType on parsed trees: well-typed trees pass, and trees that mix
 * booleans with numbers, or use a number as a condition, throw FormulaEvaluationException.
 */
package ln.expression.formula;

import static ln.expression.formula.MapOperandHandler.parse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class FormulaTypeCheckTest {

    @Test
    void acceptsWellTypedAndRefusesMixedTrees() throws Exception {
        for (final String formula : List.of("IF(x > 1; 1; 2)", "(x > 1) AND (2 + 3 * 4 >= 1)", "-x ^ 2 / 50%", "LM(1; x) - 1")) {
            parse(formula, true).evaluateOperandsDataType();
        }
        // Each case puts a boolean where a number is expected, or the reverse: a number as the IF
        // condition, a comparison in arithmetic, negation or equality, and arithmetic joined by
        // AND.
        for (final String formula : List.of("IF(1; 2; 3)", "(x > 1) + 1", "x > 1 AND (y + 1) > 2",
                "-(x > 1)", "x = (y > 1)")) {
            assertThrows(FormulaEvaluationException.class, () -> parse(formula, true).evaluateOperandsDataType(), formula);
        }
    }
}
