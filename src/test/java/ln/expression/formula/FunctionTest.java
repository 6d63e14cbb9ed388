/*
 * Tests the IF and LAST_MONTH functions through MapOperandHandler: IF picks a branch by its
 * condition, LAST_MONTH parses under its full name and as LM, and wrong argument counts or unknown
 * names are parse errors.
 */
package ln.expression.formula;

import static ln.expression.formula.MapOperandHandler.parse;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FunctionTest {

    @Test
    void ifChoosesBranchByCondition() throws Exception {
        final Formula formula = parse("IF(x > 1; 10; 20)", false);

        assertEquals(10.0, MapOperandHandler.value(formula, Map.of("x", 2.0)));
        assertEquals(20.0, MapOperandHandler.value(formula, Map.of("x", 0.0)));
        // Names are read regardless of case, and calls can nest. With x = 2 the first branch gives
        // 2 * 2 = 4, plus 1 is 5; the nested IF is not used.
        assertEquals(5.0, MapOperandHandler.value(parse("if(x > 1; x * 2; IF(x < 0; 1; 2)) + 1", false), Map.of("x", 2.0)));
    }

    @Test
    void lastMonthParsesUnderNameAndMnemonic() throws Exception {
        assertEquals("LAST_MONTH(1; x)", parse("LAST_MONTH(1; x)", false).toString());
        assertEquals("LM(1; x) + 1", parse("LM(1; x) + 1", false).toString());
        // With x = 2 the LAST_MONTH branch is taken, and the expected 1.0 means it adds 0 in this
        // context.
        assertEquals(1.0, MapOperandHandler.value(parse("IF(x > 1; LAST_MONTH(1; x); 2) + 1", false), Map.of("x", 2.0)));
        // The variable n works the same way as x; with n = 3, LM is taken.
        assertEquals(1.0, MapOperandHandler.value(parse("IF(n > 2; LM(1; n); 2) + 1", false), Map.of("n", 3.0)));
    }

    @Test
    void refusesWrongArgumentsAndUnknownNames() {
        // IF needs exactly three arguments and LM more than one; a name that is not a known
        // function is refused at parse time.
        for (final String formula : List.of("IF(1; 2)", "IF(x > 1; 1; 2; 3)", "LM(1)", "UNKNOWN(1)")) {
            assertThrows(FormulaParseException.class, () -> parse(formula, false), formula);
        }
    }
}
