/*
 * Tests method signatures and calls: the loaded multiply method and hand-built methods expose a
 * definition signature with parameter names and a usage signature without them. Calls check the
 * argument count and the type of each argument. A world's call builder derives an argument's type
 * from a constant and can build only once.
 */
package ln.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lucanet.base.collection.map.WMap;
import com.lucanet.base.collection.set.ISet;

import ln.base_data.num.Float64;
import ln.base_data.num.Int32;
import ln.base_data.text.Identifier;

import org.junit.jupiter.api.Test;

class MethodTest {

  @Test
  @SuppressWarnings({"deprecation", "unchecked", "rawtypes"})
  void signaturesAreBuiltOrParsedAndCallsCheckArguments() {
    // Methods are looked up by usage signature, the same string later used for the call builder.
    final Method multiply = DataExpressionWorld.loadMethods().get(DataExpressionWorld.CALL_MULTIPLY_DOUBLES);
    assertEquals("double: double multiplyWith(double value)", multiply.definitionSignature);
    assertEquals("double: double multiplyWith(double)", multiply.usageSignature);

    // Maps each loaded type's identifier to the type so the Method constructor can resolve the
    // type names written in a signature.
    final WMap<Identifier, Type> types = WMap.of();
    DataExpressionWorld.loadTypes().forEach(t -> types.inject(t.identifier, t));
    // Parses "times" from its definition signature. The lambda receives the receiver and the
    // argument array and multiplies them.
    final Method times = new Method(types, "double: double times(double other)",
        (it, args) -> ((Float64) it).mul((Float64) args[0]));
    assertEquals("double: double times(double other)", times.definitionSignature);
    assertEquals("double: double times(double)", times.usageSignature);
    assertSame(DataExpressionWorld.DOUBLE, times.returnType);
    // 3 times 2 gives 6, and the declared return type is the shared DOUBLE type.
    assertEquals(Float64.valueOf(6), times.call(Float64.valueOf(3), Float64.valueOf(2)));
    // A signature with an empty parameter list is accepted and kept as written.
    assertEquals("int: int zero()", new Method(types, "int: int zero()", (it, args) -> Int32.valueOf(0)).definitionSignature);

    // The argument count is checked before any types: one argument is required and none are given.
    assertEquals("wrong args length given: 0, should be: 1",
        assertThrows(IllegalArgumentException.class, () -> times.call(Float64.valueOf(3))).getMessage());
    // The argument types are checked by position; arg 0 here is an Int32 where a double is
    // declared.
    assertEquals("wrong type for arg 0",
        assertThrows(IllegalArgumentException.class, () -> times.call(Float64.valueOf(3), Int32.valueOf(2))).getMessage());
  }

  @Test
  void builderLooksUpTypeOfConstArgumentAndBuildsOnce() {
    final ExpressionWorld world =
        new ExpressionWorld(ISet.ofAll(DataExpressionWorld.loadTypes()), DataExpressionWorld.loadMethods());
    // constArgValue is given no type here; the builder finds the DOUBLE type from the Float64
    // value.
    final MethodCallBuilder builder =
        world.methodCallBuilder(DataExpressionWorld.CALL_MULTIPLY_DOUBLES).constArgValue(Float64.valueOf(4));
    final MethodCall call = builder.build();

    assertSame(DataExpressionWorld.DOUBLE, call.getArgValues().get(0).getValueType());
    // A builder produces a single call; a second build throws IllegalStateException.
    assertThrows(IllegalStateException.class, builder::build);
  }
}
