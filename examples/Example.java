/*
 * Runs three separate demos in main. First it builds an expression sheet of double and int
 * variable statements, validates and executes it, and prints its statements and values; then it
 * shows a sheet that validation rejects. Next it parses a text condition into an AST and evaluates
 * it against a name-to-value map. Last it parses a formula whose operands Handler turns into
 * variables; each variable reads its number from the Values record passed in when the formula is
 * evaluated.
 */
import com.lucanet.base.collection.set.ISet;

import java.math.BigDecimal;
import java.util.Map;

import ln.base_data.num.Float64;
import ln.base_data.num.Int32;
import ln.base_data.text.Identifier;
import ln.base_data.text.Text;
import ln.expression.DataExpressionWorld;
import ln.expression.Expression;
import ln.expression.ExpressionSheet;
import ln.expression.ExpressionWorld;
import ln.expression.InvalidExpressionSheetException;
import ln.expression.Statement;
import ln.expression.formula.AbstractPersistenceOperandHandler;
import ln.expression.formula.DecimalDigitFormulaContext;
import ln.expression.formula.Formula;
import ln.expression.formula.FormulaBuilder;
import ln.expression.formula.FormulaContext;
import ln.expression.formula.FormulaParseException;
import ln.expression.formula.FormulaParser;
import ln.expression.formula.FormulaResult;
import ln.expression.formula.FunctionParseException;
import ln.expression.formula.builder.DefaultFormulaBuilder;
import ln.expression.formula.builder.function.CreatableFunctionDefaults;
import ln.expression.formula.builder.function.FunctionFactory;
import ln.expression.formula.component.DoubleConstant;
import ln.expression.formula.component.Variable;
import ln.expression.parser.AstNode;
import ln.expression.parser.FormulaEvaluator;

/** Shows the three parts of ln.expression once each. */
public class Example {

    @SuppressWarnings("deprecation") // constArgValue(Data) looks up the type of the value
    public static void main(final String[] args) throws Exception {
        // 1. An expression sheet
        final ExpressionWorld world =
                new ExpressionWorld(ISet.ofAll(DataExpressionWorld.loadTypes()), DataExpressionWorld.loadMethods());
        final Identifier a = Identifier.valueOf("a");
        final Identifier b = Identifier.valueOf("b");
        final ExpressionSheet sheet = world.newSheet();
        // Defines a first, since the later statements refer to a and a sheet sees statements in
        // the order they are added.
        sheet.addStatement(Statement.createVariableDefinition(DataExpressionWorld.DOUBLE, a,
                Expression.createConstExpression(DataExpressionWorld.DOUBLE, Float64.valueOf(2.5))));
        // b starts from a's value, with the multiply call applied using the constant 4 as its
        // argument.
        sheet.addStatement(Statement.createVariableDefinition(DataExpressionWorld.DOUBLE, b,
                Expression.createVariableExpression(a, world.methodCallBuilder(DataExpressionWorld.CALL_MULTIPLY_DOUBLES)
                        .constArgValue(DataExpressionWorld.DOUBLE, Float64.valueOf(4)).build())));
        sheet.addStatement(Statement.createVariableDefinition(DataExpressionWorld.INT, Identifier.valueOf("c"),
                Expression.createConstExpression(DataExpressionWorld.INT, Int32.valueOf(3),
                        world.methodCallBuilder("int: int add(int)").constArgValue(Int32.valueOf(4)).build())));
        // An assignment, not a definition: a already exists, so this replaces its value with b
        // combined with a through the add call.
        sheet.addStatement(Statement.createVariableAssignment(a, Expression.createVariableExpression(b,
                world.methodCallBuilder("double: double add(double)").varArgValue(a).build())));
        // Validation comes before execute; the second sheet shows it throwing
        // InvalidExpressionSheetException for an undefined name.
        sheet.validate();
        sheet.execute();
        System.out.println("Sheet:");
        sheet.dumpStatements();
        System.out.println("gives:");
        sheet.dumpValues();

        final ExpressionSheet refused = world.newSheet();
        // x is never defined on this sheet, which is why validation refuses it.
        refused.addStatement(Statement.createVariableDefinition(DataExpressionWorld.DOUBLE, Identifier.valueOf("d"),
                Expression.createVariableExpression(Identifier.valueOf("x"))));
        try {
            refused.validate();
        } catch (final InvalidExpressionSheetException e) {
            System.out.println("Refused sheet: " + e.getMessage());
        }

        // 2. An AST formula
        final String text = "price * count > 10 AND name CONTAINS \"x\"";
        // Fully qualified because the imported FormulaParser name is already taken by the class in
        // ln.expression.formula.
        final AstNode ast = ln.expression.parser.FormulaParser.parse(text);
        // The keys must match the identifiers in the text, and the numbers are given as
        // BigDecimal.
        final Map<String, Object> values = Map.of("price", new BigDecimal("2.5"), "count", BigDecimal.valueOf(5), "name", "xyz");
        System.out.println("\nAST of " + text + ":\n" + ast);
        System.out.println("with " + values + " is " + FormulaEvaluator.evaluate(ast, values));

        // 3. A formula tree
        final Formula formula = new FormulaParser<>(new Handler(), new DefaultFormulaBuilder()).parse("IF(x > 1; x * 1.25; 50%)");
        // With x = 3.0 the condition x > 1 holds, so the formula takes the x * 1.25 branch.
        final Values x = new Values(Map.of("x", 3.0));
        System.out.println("\nFormula " + formula.toPersistentString() + " with " + x.variables() + " is "
                + formula.getFormulaValue(x) + ", shown as "
                + formula.toDisplayString(new DecimalDigitFormulaContext(2)));
    }

    /** The caller's part of the formula parser: operands are variables of a {@link Values} context. */
    static final class Handler extends AbstractPersistenceOperandHandler<Formula> {

        @Override
        protected Formula doGetOperand(final String name, final FormulaBuilder<Formula> formulaBuilder) {
            // An anonymous Variable that overrides evaluation to look its name up in the context
            // instead of holding a value.
            return new Variable(name) {
                @Override
                public FormulaResult getFormulaValue(final FormulaContext context) {
                    // The cast means these variables can only be evaluated with a Values context;
                    // any other FormulaContext fails here.
                    return new DoubleConstant(((Values) context).variables().get(getVariableName()));
                }
            };
        }

        @Override
        public Formula getFunction(final String name, final String parameters) throws FunctionParseException {
            // A new factory and parser are built on each call, and the parser is given this
            // handler, so operands inside function arguments resolve the same way as top-level
            // ones.
            try {
                return new FunctionFactory<>(CreatableFunctionDefaults.toSet())
                        .createInstance(new FormulaParser<>(this, new DefaultFormulaBuilder()), name, parameters);
            } catch (final FormulaParseException e) {
                // Turns a parse failure inside the arguments into the checked exception this
                // method declares, prefixed with the function name so the message says which call
                // failed.
                throw new FunctionParseException(Text.safeValueOf(name + ": " + e.getMessage()));
            }
        }
    }

    /**
     * The evaluation context only carries the variable map that the Handler variables read from.
     */
    record Values(Map<String, Double> variables) implements FormulaContext {
    }
}
