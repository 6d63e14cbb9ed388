/*
 * Gives the formula tests a parser and an evaluator. parse builds a FormulaParser with this
 * handler and the default builder. Operands become MapVariable nodes that read their value by name
 * from a Values context. Functions come from the default set, and their arguments are parsed with
 * this handler too. value evaluates a tree against a plain map and unwraps the resulting constant.
 */
package ln.expression.formula;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import ln.base_data.text.Text;
import ln.expression.formula.builder.DefaultFormulaBuilder;
import ln.expression.formula.builder.function.CreatableFunctionDefaults;
import ln.expression.formula.builder.function.FunctionFactory;
import ln.expression.formula.component.Constant;
import ln.expression.formula.component.DoubleConstant;
import ln.expression.formula.component.Variable;

/** The caller's part of the formula parser: operands are variables read from {@link Values}, functions the defaults. */
final class MapOperandHandler extends AbstractPersistenceOperandHandler<Formula> {

    static Formula parse(final String formula, final boolean nonStrictEof) throws FormulaParseException {
        // A new handler and builder are made for each call; the flag is passed to the parser
        // unchanged.
        return new FormulaParser<>(new MapOperandHandler(), new DefaultFormulaBuilder()).parse(formula, nonStrictEof);
    }

    static Object value(final Formula formula, final Map<String, Double> variables) throws FormulaEvaluationException {
        // The result must be a Constant or the cast throws ClassCastException; the tests get a
        // Double or a Boolean back.
        return ((Constant<?>) formula.getFormulaValue(new Values(variables))).getFormulaValue();
    }

    @Override
    protected Formula doGetOperand(final String editString, final FormulaBuilder<Formula> formulaBuilder) {
        return new MapVariable(editString);
    }

    @Override
    public Formula getFunction(final String functionName, final String parameters) throws FunctionParseException {
        try {
            // The nested parser shares this handler, so function arguments resolve variables and
            // nested functions the same way as the outer formula.
            return new FunctionFactory<>(CreatableFunctionDefaults.toSet())
                    .createInstance(new FormulaParser<>(this, new DefaultFormulaBuilder()), functionName, parameters);
        } catch (final FormulaParseException e) {
            // Parse failures in a function become FunctionParseException, with the function name
            // put before the cause's message.
            throw new FunctionParseException(Text.safeValueOf(functionName + ": " + e.getMessage()));
        }
    }

    /**
     * The context passed to evaluation; MapVariable casts to it to read the map.
     */
    record Values(Map<String, Double> variables) implements FormulaContext {
    }

    /** Its precedence is a constant, not a property. */
    @JsonIgnoreProperties("precedence")
    static final class MapVariable extends Variable {

        /**
         * Lets Jackson rebuild the node from its variableName property when FormulaJsonTest reads
         * JSON.
         */
        @JsonCreator
        MapVariable(@JsonProperty("variableName") final String variableName) {
            super(variableName);
        }

        @Override
        public FormulaResult getFormulaValue(final FormulaContext context) {
            // The context must be a Values instance or the cast fails; the value is taken from the
            // map by the variable's name.
            return new DoubleConstant(((Values) context).variables().get(getVariableName()));
        }
    }
}
