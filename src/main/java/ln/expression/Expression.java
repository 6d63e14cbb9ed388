/*
 * Represents a value expression: either a constant with its type, or a reference to a named
 * variable, followed by a chain of method calls. validate checks the variable is defined, the
 * final type is known, and that each call is declared on the type produced by the step before it.
 * resolveType and evaluate walk the same chain: the base value is the receiver of the first call,
 * and each call's result becomes the receiver of the next. Argument expressions are validated and
 * evaluated recursively with the same variable map. Whether an instance is a constant or a
 * variable is decided only by variableName being Identifier.NIL.
 */
package ln.expression;

import com.lucanet.base.collection.iterate.ObjectIterable;
import com.lucanet.base.collection.list.IList;
import com.lucanet.base.collection.map.RMap;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.Identifier;

import org.jetbrains.annotations.NotNull;

/**
 * The type parameters describe only constant expressions; variable expressions are built as raw
 * types because their type is known only after validation.
 */
public final class Expression<D extends Data, T extends DataType<D>> {

  //-----------------------------------------------------------------------------------------------
  //
  // region STATIC API
  //
  //-----------------------------------------------------------------------------------------------

  /** for grouping constructors. forward to: {@link #Expression(Type, Data, IList)}. */
  public static <D extends Data, T extends DataType<D>> Expression<D, T> createConstExpression(
      Type<D, T> valueType,
      D value,
      MethodCall... calls
  ) {
    // The calls are applied in array order, left to right.
    return new Expression<>(valueType, value, IList.of(calls));
  }

  /** for grouping constructors. forward to: {@link #Expression(Type, Data, IList)}. */
  public static <D extends Data, T extends DataType<D>> Expression<D, T> createConstExpression(
      Type<D, T> type,
      D value,
      IList<MethodCall> calls
  ) {
    return new Expression<D, T>(type, value, calls);
  }

  /** for grouping constructors. forward to: {@link #Expression(Identifier, IList)}. */
  public static Expression createVariableExpression(Identifier variable, MethodCall... calls) {
    // Raw type, because the variable's type comes from resolvedVariables during validation.
    return new Expression(variable, IList.of(calls));
  }

  /** for grouping constructors. forward to: {@link #Expression(Identifier, IList)}. */
  public static Expression createVariableExpression(Identifier variable, ObjectIterable<MethodCall> calls) {
    return new Expression(variable, IList.ofAll(calls));
  }


  // endregion

  //-----------------------------------------------------------------------------------------------
  //
  // REGION Constants.
  //
  //-----------------------------------------------------------------------------------------------

  final IList<MethodCall> calls;
  /**
   * Identifier.NIL here marks a constant expression; any other name marks a variable reference.
   */
  private final Identifier variableName;
  /**
   * Null for variable expressions; type and value are set together only by the constant
   * constructor.
   */
  private final Type<D, T> type;
  private final D value;

  //-----------------------------------------------------------------------------------------------
  //
  // REGION INIT.
  //
  //-----------------------------------------------------------------------------------------------

  private Expression(
      @NotNull Type<D, T> type,
      @NotNull D value,
      IList<MethodCall> calls
  ) {
    // NIL makes isVariable return false, so the stored type and value are used.
    this.variableName = Identifier.NIL;
    this.type = type;
    this.value = value;
    this.calls = calls;
  }

  private Expression(@NotNull Identifier variableName, IList<MethodCall> calls) {
    this.variableName = variableName;
    this.type = null;
    this.value = null;
    this.calls = calls;
  }

  //-----------------------------------------------------------------------------------------------
  //
  // REGION PUBLIC Operations
  //
  //-----------------------------------------------------------------------------------------------

  public Type<D, T> getValueType() {
    return type;
  }

  /** @return {@code null} for VARIABLE expression */
  public D getValue() {
    return value;
  }

  public void validate(
      ExpressionSheet sheet,
      Statement statement,
      RMap<Identifier, Type> resolvedVariables
  ) throws InvalidExpressionSheetException {
    // Passes for constants, or for variables whose name is already a key in resolvedVariables.
    if (!(this.variableName.isNIL() || resolvedVariables.containsKey(this.variableName))) {
      throw new InvalidExpressionSheetException("no var def: " + this.variableName, sheet, statement);
    }
    // Checks the type after the whole call chain, not the base type.
    sheet.world.checkTypeKnown(sheet, statement, resolveType(resolvedVariables));
    Type typeBeforeMethodCall = this.isVariable()
        ? resolvedVariables.get(this.variableName)
        : this.type;
    for (MethodCall call : this.calls) {
      if (!typeBeforeMethodCall.equals(call.getMethod().declaringType)) {
        throw new InvalidExpressionSheetException(
            "typ mismatch between value type (" + typeBeforeMethodCall +
                ") and declaring type of method: " + call.getMethod().definitionSignature,
            sheet,
            statement
        );
      }
      // The receiver type advances before the call's own arguments are checked against its
      // parameters.
      typeBeforeMethodCall = call.getMethod().returnType;
      call.validate(sheet, statement, resolvedVariables);
    }
  }

  @SuppressWarnings("unchecked")
  Type resolveType(RMap<Identifier, Type> resolvedVariables) {
    // With no calls this is the base type; otherwise it is the last call's return type, which
    // matches the chain only after validate has passed.
    return (this.calls.isEmpty())
        ? this.isVariable() ? resolvedVariables.get(this.variableName) : this.type
        : this.calls.last().getMethod().returnType;
  }

  @SuppressWarnings("RedundantCast")
  Data evaluate(RMap<Identifier, Data> values) {
    Data res = resolveValue(values);
    for (MethodCall call : this.calls) {
      // Arguments are evaluated anew for each call, in order, with the same values map, so they
      // may themselves refer to variables.
      final Data[] args = new Data[call.getArgValues().size()];
      for (int i = 0; i < call.getArgValues().size(); i++) {
        args[i] = call.getArgValues().get(i).evaluate(values);
      }
      // The result replaces the receiver for the next call in the chain.
      res = call.getMethod().call(res, args);
    }
    return res;
  }

  /**
   * Produces text such as <int:2>.add(<int:3>) when the values format as 2 and 3, and a bare name
   * for variables.
   */
  String format(DataFormatContext context) {
    final CharBuffer b = new CharBuffer();
    if (this.isVariable()) {
      b.append(this.variableName);
    } else {
      final String valueString = this.value.format(context).stringValue();
      b.append('<').append(this.type.identifier).append(':')
          .append(valueString).append('>');
    }
    for (MethodCall c : this.calls) {
      b.append('.').append(c.getMethod().name).append('(')
          .append(c.getArgValues(), e -> e.format(context), ", ").append(')');
    }
    return b.toString();
  }

  //-----------------------------------------------------------------------------------------------
  //
  // REGION INTERNAL Operations
  //
  //-----------------------------------------------------------------------------------------------

  private Data resolveValue(RMap<Identifier, Data> values) {
    // Constants return their stored value; variables read their name from the values map.
    return this.value == null ? values.get(this.variableName) : this.value;
  }

  private boolean isVariable() {
    return !this.variableName.isNIL();
  }
}
