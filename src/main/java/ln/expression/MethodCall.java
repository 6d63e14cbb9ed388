/*
 * One link in an expression's call chain: a method plus argument expressions, in parameter order.
 * validate first validates each argument, then requires the argument count to equal the parameter
 * count and each argument's resolved type to equal its parameter's type by position. No conversion
 * is applied.
 */
package ln.expression;

import com.lucanet.base.collection.list.IList;
import com.lucanet.base.collection.list.RList;
import com.lucanet.base.collection.map.RMap;

import ln.base_data.text.CharBuffer;
import ln.base_data.text.Identifier;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class MethodCall {

  private final Method<?, ?, ?, ?> method;
  private final IList<Expression> argValues;

  MethodCall(Method method, IList<Expression> argValues) {
    this.method = method;
    this.argValues = argValues;
  }

  public Method getMethod() {
    return this.method;
  }

  public RList<Expression> getArgValues() {
    return this.argValues;
  }

  public void validate(
      ExpressionSheet expressionSheet,
      Statement statement,
      RMap<Identifier, Type> resolvedVariables
  ) throws InvalidExpressionSheetException {
    // Arguments are validated first so that resolveType on each one is meaningful below.
    for (Expression argValue : this.argValues) {
      argValue.validate(expressionSheet, statement, resolvedVariables);
    }
    // Example: add has one parameter, so add() with no arguments fails here.
    boolean match = this.method.args.size() == this.argValues.size();
    if (match) {
      for (int i = 0; i < this.method.args.size(); i++) {
        if (!this.method.args.get(i).type.equals(this.argValues.get(i).resolveType(resolvedVariables))) {
          match = false;
          break;
        }
      }
    }

    if (!match) {
      // The message lists the resolved argument types, such as [int].
      throw new InvalidExpressionSheetException(
          "type mismatch: method " + this.method.definitionSignature + ", argValues: [" +
              new CharBuffer().append(this.argValues, e -> e.resolveType(resolvedVariables).identifier, ", ")
                  .append(']')
                  .toString(),
          expressionSheet,
          statement
      );
    }
  }
}
