/*
 * Tests the expression sheet: statements are built from a world of loaded types and methods,
 * checked by validate, run in order by execute, and then read back as values and as printed text.
 * A sheet must validate before it can execute or return values, and adding any statement makes it
 * invalid again. Refused statements raise InvalidExpressionSheetException, which carries the
 * offending statement and the sheet. Printed output is captured by redirecting System.out.
 */
package ln.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lucanet.base.collection.set.ISet;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import ln.base_data.num.Float64;
import ln.base_data.num.Int32;
import ln.base_data.text.Identifier;

import org.junit.jupiter.api.Test;

class ExpressionSheetTest {
  private static final Identifier A = Identifier.valueOf("a");
  private static final Identifier B = Identifier.valueOf("b");
  private static final Identifier C = Identifier.valueOf("c");
  private static final Identifier X = Identifier.valueOf("x");

  /**
   * JUnit makes a new test instance for each test method, so every test gets its own world holding
   * the same loaded types and methods.
   */
  private final ExpressionWorld world =
      new ExpressionWorld(ISet.ofAll(DataExpressionWorld.loadTypes()), DataExpressionWorld.loadMethods());

  @Test
  void sheetComputesDumpsAndPrintsStatements() throws InvalidExpressionSheetException {
    // Defines b = a.multiplyWith(4) with a constant double argument. It is kept in a variable so
    // its own toString can be checked at the end.
    final Statement multiply = Statement.createVariableDefinition(DataExpressionWorld.DOUBLE, B,
        Expression.createVariableExpression(A, call(DataExpressionWorld.CALL_MULTIPLY_DOUBLES)
            .constArgValue(DataExpressionWorld.DOUBLE, Float64.valueOf(4)).build()));
    // Order matters because the statements run top to bottom. a is 2.5, b = 2.5 * 4 = 10, c = 3 +
    // 4 = 7, and then a = b + a = 10 + 2.5 = 12.5. b keeps 10 because it was computed before a was
    // reassigned.
    final ExpressionSheet sheet = sheet(
        defineDouble(A, 2.5),
        multiply,
        Statement.createVariableDefinition(DataExpressionWorld.INT, C, Expression.createConstExpression(
            DataExpressionWorld.INT, Int32.valueOf(3), call("int: int add(int)").constArgValue(Int32.valueOf(4)).build())),
        Statement.createVariableAssignment(A, Expression.createVariableExpression(B,
            call("double: double add(double)").varArgValue(A).build())));

    // validate has to come first; the third test shows that execute and getValue throw
    // IllegalStateException on a sheet that has not been validated.
    sheet.validate();
    sheet.execute();

    assertEquals(Float64.valueOf(12.5), sheet.getValue(A));
    assertEquals(Float64.valueOf(10), sheet.getValue(B));
    assertEquals(Int32.valueOf(7), sheet.getValue(C));
    // One line per variable in definition order, with its declared type and final value. a shows
    // the reassigned 12.5, and the expected text uses a decimal comma.
    assertEquals("double a = 12,5\ndouble b = 10\nint c = 7\n", printed(sheet::dumpValues));
    // The statement dump prints source form: constants as <type:value>, calls as
    // receiver.method(args), and an assignment without a type.
    assertEquals("double a = <double:2,5>\ndouble b = a.multiplyWith(<double:4>)\nint c = <int:3>.add(<int:4>)\n"
        + "a = b.add(a)\n", printed(sheet::dumpStatements));
    // A statement's toString joins type, name and expression with commas, which is not the form
    // used by the dump.
    assertEquals("double, b, a.multiplyWith(<double:4>)", multiply.toString());
  }

  @Test
  void validateRefusesBrokenStatementsNamingThem() {
    // money wraps the known Float64 data type, but the world does not know the money type itself,
    // so it is refused by name.
    final Type<Float64, Float64.Type> money = new Type<>(Identifier.valueOf("money"), Float64.TYPE);
    // Each case runs after a valid "double a = 1" that assertRefused puts first, so a is defined
    // and x is not.
    assertRefused("no var def: x",
        Statement.createVariableDefinition(DataExpressionWorld.DOUBLE, B, Expression.createVariableExpression(X)));
    // An undefined variable used as an argument is reported with the same message as an undefined
    // receiver.
    assertRefused("no var def: x", Statement.createVariableDefinition(DataExpressionWorld.DOUBLE, B,
        Expression.createVariableExpression(A, call(DataExpressionWorld.CALL_MULTIPLY_DOUBLES).varArgValue(X).build())));
    // Assigning to an undefined variable gives a different message than reading one.
    assertRefused("var not defined: x", Statement.createVariableAssignment(X, Expression.createVariableExpression(A)));
    // a is already defined by the leading statement, so defining it again counts as a duplicate.
    assertRefused("duplicate var def: a", defineDouble(A, 1));
    // The declared type int does not match the double result of the expression.
    assertRefused("type mismatch: int b = double",
        Statement.createVariableDefinition(DataExpressionWorld.INT, B, Expression.createVariableExpression(A)));
    assertRefused("unknown type: money",
        Statement.createVariableDefinition(money, B, Expression.createConstExpression(money, Float64.valueOf(1))));
    // An int constant cannot be the receiver of a method declared on double.
    assertRefused("typ mismatch between value type (int) and declaring type of method: double: double multiplyWith(double value)",
        Statement.createVariableDefinition(DataExpressionWorld.DOUBLE, B, Expression.createConstExpression(
            DataExpressionWorld.INT, Int32.valueOf(1),
            call(DataExpressionWorld.CALL_MULTIPLY_DOUBLES).varArgValue(A).build())));
    // The receiver type is right here, but the argument type is wrong; the message lists the
    // argument types.
    assertRefused("type mismatch: method double: double multiplyWith(double value), argValues: [int]",
        Statement.createVariableDefinition(DataExpressionWorld.DOUBLE, B, Expression.createVariableExpression(A,
            call(DataExpressionWorld.CALL_MULTIPLY_DOUBLES).constArgValue(Int32.valueOf(2)).build())));
  }

  @Test
  void onlyValidSheetExecutesAndAddingMakesItInvalid() throws InvalidExpressionSheetException {
    // A new sheet is not valid even when its statements are correct.
    final ExpressionSheet sheet = sheet(defineDouble(A, 1));
    assertFalse(sheet.isValid().isTrue());
    assertThrows(IllegalStateException.class, sheet::execute);
    assertThrows(IllegalStateException.class, () -> sheet.getValue(A));

    sheet.validate();
    assertTrue(sheet.isValid().isTrue());
    // Adding a correct statement still clears validity until validate runs again.
    sheet.addStatement(defineDouble(B, 2));
    assertFalse(sheet.isValid().isTrue());
    assertThrows(IllegalStateException.class, sheet::execute);

    // b is now defined twice, so validation fails and the sheet stays invalid.
    sheet.addStatement(defineDouble(B, 3));
    assertThrows(InvalidExpressionSheetException.class, sheet::validate);
    assertFalse(sheet.isValid().isTrue());
  }

  /**
   * Builds a sheet with "double a = 1" first. It checks the message and that the exception refers
   * to the same statement and sheet objects.
   */
  private void assertRefused(final String message, final Statement statement) {
    final ExpressionSheet sheet = sheet(defineDouble(A, 1), statement);
    final InvalidExpressionSheetException e = assertThrows(InvalidExpressionSheetException.class, sheet::validate);
    assertEquals(message, e.getMessage());
    assertSame(statement, e.statement);
    assertSame(sheet, e.expressionSheet);
  }

  private ExpressionSheet sheet(final Statement... statements) {
    final ExpressionSheet sheet = this.world.newSheet();
    for (final Statement statement : statements) {
      sheet.addStatement(statement);
    }
    return sheet;
  }

  private static Statement defineDouble(final Identifier name, final double value) {
    return Statement.createVariableDefinition(DataExpressionWorld.DOUBLE, name,
        Expression.createConstExpression(DataExpressionWorld.DOUBLE, Float64.valueOf(value)));
  }

  private MethodCallBuilder call(final String usageSignature) {
    return this.world.methodCallBuilder(usageSignature);
  }

  /**
   * Swaps System.out for an in-memory UTF-8 stream and puts the old one back in finally, even when
   * the dump throws. It turns platform line separators into \n so the expected text holds on any
   * OS.
   */
  private static String printed(final Runnable dump) {
    final PrintStream out = System.out;
    final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
    try {
      dump.run();
    } finally {
      System.setOut(out);
    }
    return buffer.toString(StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n");
  }
}
