/*
 * Defines a fixed set of seven expression types and a small table of arithmetic and conversion
 * methods, for building an ExpressionWorld. loadTypes and loadMethods build new collections on
 * each call, filling them through the two register helpers. Each type pairs the identifier shown
 * to users with the data type that holds its values. Methods are keyed by their usage signature,
 * the same key ExpressionWorld.findMethod looks up.
 */
package ln.expression;

import com.lucanet.base.collection.list.RList;
import com.lucanet.base.collection.list.WList;
import com.lucanet.base.collection.map.RMap;
import com.lucanet.base.collection.map.WMap;

import ln.base_data.num.Float32;
import ln.base_data.num.Float64;
import ln.base_data.num.Int16;
import ln.base_data.num.Int32;
import ln.base_data.num.Int64;
import ln.base_data.other.Bool;
import ln.base_data.text.Identifier;
import ln.base_data.text.Text;

public final class DataExpressionWorld {

  // region CALL Constants
  public static final String CALL_DARKEN_COLOR_GRADIENT =
      "ColorGradient: ColorGradient darker(double)";
  /**
   * Each CALL string has the shape "declaring type: return type name(parameter types)";
   * CALL_MULTIPLY_DOUBLES names the double multiplyWith method registered below, while the others
   * name types that loadTypes does not register.
   */
  public static final String CALL_MULTIPLY_FONT_SIZE =
      "FontSize: FontSize multiplyValue(double)";
  public static final String CALL_MULTIPLY_DOUBLES =
      "double: double multiplyWith(double)";
  public static final String CALL_SCALE_PADDING =
      "Padding: Padding scalePaddingBy(double)";
  public static final String CALL_SCALE_SPACING =
      "Spacing: Spacing scaleSpacingBy(double)";
  public static final String CALL_BRIGHTEN_COLOR_GRADIENT =
      "ColorGradient: ColorGradient brighter(double)";
  public static final String CALL_COLOR_GRADIENT_WITH_CORNER_RADII_AND_INSETS_TO_BACKGROUND_FILL =
      "ColorGradient: BackgroundFill toBackgroundFill(CornerRadii, Padding)";
  public static final String CALL_BGR_FILL_1_TO_BGR =
      "BackgroundFill: Background buildBackground()";
  public static final String CALL_REVERSE_2_FILL_TO_BGR =
      "BackgroundFill: Background buildReverseBackground(BackgroundFill)";
  public static final String CALL_BGR_FILL_2_TO_BGR =
      "BackgroundFill: Background buildBackground(BackgroundFill)";
  // endregion

  //-----------------------------------------------------------------------------------------------

  // region Types
  public static final Type<Int16, Int16.Type> SHORT = new Type<>(
      Identifier.valueOf("short"),
      Int16.TYPE
  );
  /**
   * Numeric types use lowercase identifiers; BOOL and TEXT use capitalised ones. These identifiers
   * are what Expression.format and the validation error messages print.
   */
  public static final Type<Int32, Int32.Type> INT = new Type<>(
      Identifier.valueOf("int"),
      Int32.TYPE
  );
  public static final Type<Int64, Int64.Type> LONG = new Type<>(
      Identifier.valueOf("long"),
      Int64.TYPE
  );

  public static final Type<Float32, Float32.Type> FLOAT = new Type<>(
      Identifier.valueOf("float"),
      Float32.TYPE
  );
  public static final Type<Float64, Float64.Type> DOUBLE = new Type<>(
      Identifier.valueOf("double"),
      Float64.TYPE
  );

  public static final Type<Bool, Bool.Type> BOOL = new Type<>(
      Identifier.valueOf("Bool"),
      Bool.TYPE
  );
  public static final Type<Text, Text.Type> TEXT = new Type<>(
      Identifier.valueOf("Text"),
      Text.TYPE
  );
  // endregion

  //-----------------------------------------------------------------------------------------------

  public static RList<Type> loadTypes() {
    // A new list per call, so callers never share or alter each other's type lists.
    final WList<Type> types = WList.of();
    // Registration order is the order of the returned list; a repeated identifier trips the assert
    // in register.
    register(types, SHORT);
    register(types, INT);
    register(types, LONG);
    register(types, FLOAT);
    register(types, DOUBLE);
    register(types, BOOL);
    register(types, TEXT);
    return types;
  }

  public static RMap<String, Method> loadMethods() {
    final WMap<String, Method> methods = WMap.of();
    // The Int32 cast on pars[0] relies on MethodCall.validate having checked that the single
    // argument resolves to INT; for example <int:2>.add(<int:3>) yields Int32 5.
    register(methods, Method.createMethod(INT, INT, "add", (it, pars) -> {
      final Int32 other = (Int32) pars[0];
      return it.add(other);
    }, new Method.Arg("value", INT)));
    // Takes no arguments, so pars is empty; the receiver is converted by Float64.TYPE.
    register(methods, Method.createMethod(INT, DOUBLE, "toDouble", (it, pars) -> Float64.TYPE.convert(it)));

    register(methods, Method.createMethod(DOUBLE, DOUBLE, "add", (it, pars) -> {
      final Float64 other = (Float64) pars[0];
      return it.add(other);
    }, new Method.Arg("value", DOUBLE)));

    register(methods, Method.createMethod(DOUBLE, INT, "toInt", (it, pars) -> Int32.TYPE.convert(it)));

    // Multiplies the receiver by the one DOUBLE argument, for example 1.5 multiplyWith 2.0 gives
    // 3.0.
    register(methods, Method.createMethod(DOUBLE, DOUBLE, "multiplyWith", (it, pars) -> {
      final Float64 other = (Float64) pars[0];
      return it.mul(other);
    }, new Method.Arg("value", DOUBLE)));

    return methods;
  }

  /**
   * Duplicate identifiers are rejected only when assertions are enabled; otherwise the type is
   * added anyway.
   */
  public static void register(WList<Type> types, Type type) {
    final Identifier identifier = type.getIdentifier();
    assert types.noneMatch(t -> t.getIdentifier().equals(identifier));
    types.inject(type);
  }

  public static void register(WMap<String, Method> methods, Method method) {
    // Keyed by usageSignature so that a lookup by that string in ExpressionWorld.findMethod finds
    // this method.
    methods.inject(method.usageSignature, method);
  }
}
