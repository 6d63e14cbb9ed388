/*
 * Checks that formula trees survive a Jackson round trip. Each formula is parsed, written to JSON
 * as a Formula and read back. The copy must give the same persistent string and the same value as
 * the original for fixed variables. Every node class that can occur in the trees is registered as
 * a subtype so that reading can resolve it.
 */
package ln.expression.formula;

import static ln.expression.formula.MapOperandHandler.parse;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

import ln.expression.formula.builder.function.IfFunction;
import ln.expression.formula.builder.function.LastMonthFunction;
import ln.expression.formula.builder.logic.And;
import ln.expression.formula.builder.logic.Equal;
import ln.expression.formula.builder.logic.Greater;
import ln.expression.formula.builder.logic.GreaterOrEqual;
import ln.expression.formula.builder.logic.NotEqual;
import ln.expression.formula.builder.logic.Or;
import ln.expression.formula.builder.logic.Smaller;
import ln.expression.formula.builder.logic.SmallerOrEqual;
import ln.expression.formula.builder.numeric.Add;
import ln.expression.formula.builder.numeric.Div;
import ln.expression.formula.builder.numeric.Exp;
import ln.expression.formula.builder.numeric.Mul;
import ln.expression.formula.builder.numeric.Neg;
import ln.expression.formula.builder.numeric.Percentage;
import ln.expression.formula.builder.numeric.Sub;
import ln.expression.formula.component.BooleanConstant;
import ln.expression.formula.component.DoubleConstant;

import org.junit.jupiter.api.Test;

class FormulaJsonTest {

    @Test
    void formulaTreesGoToJsonAndBack() throws Exception {
        final ObjectMapper mapper = new ObjectMapper();
        // The list covers the operators, constants and functions the four formulas below use, plus
        // the test's MapVariable for variable operands; a node class missing from it could not be
        // read back.
        mapper.registerSubtypes(Add.class, Sub.class, Mul.class, Div.class, Exp.class,
                Neg.class, Percentage.class, And.class, Or.class, Equal.class, NotEqual.class, Greater.class, GreaterOrEqual.class,
                Smaller.class, SmallerOrEqual.class, DoubleConstant.class, BooleanConstant.class, IfFunction.class,
                LastMonthFunction.class, MapOperandHandler.MapVariable.class);
        // Every variable named in the formulas has a value, so each formula can be evaluated.
        final Map<String, Double> variables = Map.of("x", 2.0, "y", 1.0);

        // The formulas together use comparisons, AND/OR, IF, negation, percentages, LM and each
        // arithmetic operator. For the first, with x = 2: 2 > 1 and 2 + 12 >= 1, so it evaluates
        // to true.
        for (final String text : List.of("(x > 1) AND (2 + 3 * 4 >= 1)", "x <> 1 OR y = 1 OR x < 1 OR y <= 0",
                "IF(x > 1; -x; 50%)", "LM(1; x) + 2 ^ 3 / 4 - 1")) {
            // true is passed because, as FormulaTreeTest shows, the parser refuses comparisons and
            // logic when it is false.
            final Formula formula = parse(text, true);

            // Writes against the Formula type, the same type the JSON is read back as.
            final Formula read = mapper.readValue(mapper.writerFor(Formula.class).writeValueAsString(formula), Formula.class);

            // The persistent string uses decimal points, so this comparison does not depend on the
            // locale.
            assertEquals(formula.toPersistentString(), read.toPersistentString());
            // Checks that the rebuilt tree computes the same value, not just that it prints the
            // same.
            assertEquals(MapOperandHandler.value(formula, variables), MapOperandHandler.value(read, variables));
        }
    }
}
