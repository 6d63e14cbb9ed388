/*
 * Tests how formulas print: toString, edit, display and persistent strings differ in locale,
 * rounding and digit grouping, and parentheses appear only where precedence needs them. Each test
 * runs with the German locale as default, and the previous default is restored afterwards. It also
 * checks reading a number written in the locale.
 */
package ln.expression.formula;

import static ln.expression.formula.MapOperandHandler.parse;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;
import java.util.Map;

import ln.expression.formula.builder.DefaultFormulaBuilder;
import ln.expression.formula.component.DoubleConstant;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FormulaRenderTest {
    private static final Map<String, Double> VARIABLES = Map.of("x", 2.0, "y", 1.0);
    /**
     * Captured when the test instance is created, before the BeforeEach method changes the
     * default, so it holds the locale to restore.
     */
    private final Locale locale = Locale.getDefault();

    @BeforeEach
    void useGermanNumbers() {
        Locale.setDefault(Locale.GERMANY);
    }

    @AfterEach
    void restoreLocale() {
        Locale.setDefault(this.locale);
    }

    @Test
    void rendersInLocaleWithDigitsAndPersistsWithDecimalPoint() throws Exception {
        final Formula formula = parse("1234.5678 * (x - 1)", false);

        // toString uses the locale's decimal comma and keeps every digit.
        assertEquals("1234,5678 * (x - 1)", formula.toString());
        // The edit string rounds 1234.5678 to two digits, giving 1234,57, with no grouping
        // separator.
        assertEquals("1234,57 * (x - 1)", formula.toEditString(new DecimalDigitFormulaContext(2)));
        // The display string rounds the same way and adds the German thousands point.
        assertEquals("1.234,57 * (x - 1)", formula.toDisplayString(new DecimalDigitFormulaContext(2)));
        // A null context gives the same display text as two digits.
        assertEquals("1.234,57 * (x - 1)", formula.toDisplayString(null));
        // The persistent form keeps full precision and a decimal point, so reading it back gives
        // the same value in any locale.
        assertEquals("1234.5678 * (x - 1)", formula.toPersistentString());
        // A very small value is written out in plain decimals, not in exponent form.
        assertEquals("0,0000001234", new DoubleConstant(0.0000001234).toString());
        assertEquals(MapOperandHandler.value(formula, VARIABLES), MapOperandHandler.value(parse(formula.toPersistentString(), false), VARIABLES));
    }

    @Test
    void parenthesizesByPrecedence() throws Exception {
        assertEquals("(1 + 2) * 3", parse("(1 + 2) * 3", false).toString());
        assertEquals("1 + 2 * 3", parse("1 + (2 * 3)", false).toString());
        // The right operand of a subtraction keeps its parentheses because removing them would
        // change the result; the right operand of an addition loses them.
        assertEquals("1 - (2 - 3) + 4 + 5", parse("1 - (2 - 3) + (4 + 5)", false).toString());
        // Division follows the same rule: the parentheses on the right operand stay, and the
        // left-nested division needs none.
        assertEquals("1 / (2 / 3) / 4", parse("1 / (2 / 3) / 4", false).toPersistentString());
        // The parsed tree raises the negation to the power, so the negated operand is wrapped in
        // parentheses.
        assertEquals("(-(x + 1)) ^ 2", parse("-(x + 1) ^ 2", false).toDisplayString(null));
        assertEquals("50% + 1", parse("50% + 1", false).toString());
        // A percentage of a compound operand is wrapped in parentheses; a plain 50% is not.
        assertEquals("(x + 1)%", new DefaultFormulaBuilder().createPercentageFunction(parse("x + 1", false)).toPersistentString());
        assertEquals("(x > 1 OR y > 1) AND y < 3", parse("(x > 1 OR y > 1) AND y < 3", true).toEditString(null));
        // Function arguments are separated by semicolons, and the constant 1.5 is shown with the
        // locale's comma.
        assertEquals("IF(x > 1; 1,5; 50%)", parse("IF(x > 1; 1.5; 50%)", false).toEditString(null));
    }

    @Test
    void readsNumberInLocale() {
        final DefaultFormulaBuilder builder = new DefaultFormulaBuilder();

        // "1,5" reads as 1.5 under the German default locale.
        assertEquals(1.5, ((DoubleConstant) builder.tryToCreateConstantFromString("1,5").orElseThrow()).getFormulaValue());
        // Text that is not a number gives an empty Optional; the throwing variant raises
        // NumberFormatException instead.
        assertTrue(builder.tryToCreateConstantFromString("x").isEmpty());
        assertThrows(NumberFormatException.class, () -> builder.tryToCreateConstantFromStringAndThrowException("x"));
    }
}
