package ln.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lucanet.base.collection.set.ISet;

import ln.base_data.num.Float64;
import ln.base_data.text.Identifier;

import org.junit.jupiter.api.Test;

class ExpressionSheetTest {
  private static final Identifier A = Identifier.valueOf("a");
  private static final Identifier B = Identifier.valueOf("b");

  private final ExpressionWorld world =
      new ExpressionWorld(ISet.ofAll(DataExpressionWorld.loadTypes()), DataExpressionWorld.loadMethods());

  @Test
  void sheetComputesMethodCallOnVariable() throws InvalidExpressionSheetException {
    final ExpressionSheet sheet = this.world.newSheet();
    sheet.addStatement(Statement.createVariableDefinition(DataExpressionWorld.DOUBLE, A,
        Expression.createConstExpression(DataExpressionWorld.DOUBLE, Float64.valueOf(2.5))));
    sheet.addStatement(Statement.createVariableDefinition(DataExpressionWorld.DOUBLE, B,
        Expression.createVariableExpression(A, this.world.methodCallBuilder(DataExpressionWorld.CALL_MULTIPLY_DOUBLES)
            .constArgValue(DataExpressionWorld.DOUBLE, Float64.valueOf(4)).build())));

    sheet.validate();
    sheet.execute();

    assertEquals(Float64.valueOf(10), sheet.getValue(B));
  }
}
