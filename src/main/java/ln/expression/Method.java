/*
 * Describes a method that can be invoked on a data type: its declaring type, return type, name,
 * ordered arguments, and the function that runs it. A method is built from explicit parts or by
 * parsing a text definition. Both constructors derive a definition signature and a usage signature
 * once, after every other field is set. Invoking it checks the argument count and each argument's
 * data type before handing the receiver and arguments to the function.
 */
package ln.expression;

import com.lucanet.base.collection.iterate.ObjectIterable;
import com.lucanet.base.collection.list.IList;
import com.lucanet.base.collection.map.RMap;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.Identifier;
import ln.base_util.RegexUtil;

public final class Method<D extends Data, RD extends Data, T extends DataType<D>, RT extends DataType<RD>> {

  public static <D extends Data, RD extends Data, T extends DataType<D>, RT extends DataType<RD>>
  Method<D, RD, T, RT> createMethod(
      Type<D, T> typ,
      Type<RD, RT> retType,
      String name,
      Call<D, RD> function,
      Arg... args
  ) {
    // The plain string name is turned into an Identifier here, so callers need not build one.
    return new Method<D, RD, T, RT>(typ, retType, Identifier.valueOf(name), function, args);
  }

  public final Type<D, T> declaringType;
  public final Identifier name;
  public final Type<RD, RT> returnType;
  public final IList<Arg> args;
  public final String definitionSignature;
  public final String usageSignature;
  private final Call<D, RD> function;

  public Method(
      Type<D, T> declType,
      Type<RD, RT> returnType,
      Identifier name,
      Call<D, RD> function,
      Arg... args
  ) {
    this.declaringType = declType;
    this.returnType = returnType;
    this.name = name;
    // Argument order is kept, because checkArgs compares the given values with these entries by
    // position.
    this.args = IList.of(args);
    this.function = function;
    // Signatures come last because buildSignature reads the declaring type, return type, name and
    // args set above.
    this.definitionSignature = this.buildSignature(true);
    this.usageSignature = this.buildSignature(false);
  }

  /** args are separated by comma. */
  @Deprecated
  public Method(RMap<Identifier, Type> types, String definition, Call function) {
    // double: double multiplyWith(double)
    int index = definition.indexOf(":");
    // The definition must contain ':'; for "double: double multiplyWith(double other)" the text
    // before it, "double", names the declaring type.
    this.declaringType = types.get(Identifier.valueOf(definition.substring(0, index).trim()));
    // double multiplyWith(double)
    definition = definition.substring(index + 1).trim();
    index = definition.indexOf(' ');
    this.returnType = types.get(Identifier.valueOf(definition.substring(0, index).trim()));
    // multiplyWith(double)
    definition = definition.substring(index + 1).trim();
    index = definition.indexOf('(');
    this.name = Identifier.valueOf(definition.substring(0, index).trim());
    // double)
    definition = definition.substring(index + 1).trim();
    index = definition.indexOf(')');
    // The closing parenthesis is expected to end the definition; the assert is only checked when
    // assertions are enabled.
    assert index == definition.length() - 1;
    // double
    definition = definition.substring(0, index);
    // An empty parameter list such as "()" yields no args.
    if (!definition.isEmpty()) {
      this.args = IList.ofAll(ObjectIterable.of(RegexUtil.split(definition, ','))
          .map(s -> {
            s = s.trim();
            int index2 = s.indexOf(' ');
            // An entry with no space, such as "double", is taken whole as the type name and gets
            // an empty parameter name.
            final Identifier argType = Identifier.valueOf(index2 < 0 ? s : s.substring(0, index2));
            // other, or none as in multiplyWith(double)
            final String paramName = index2 < 0 ? "" : s.substring(index2 + 1).trim();
            return new Arg(paramName, types.get(argType));
          }));
    } else {
      this.args = IList.of();
    }
    this.function = function;
    this.definitionSignature = this.buildSignature(true);
    this.usageSignature = this.buildSignature(false);
  }

  @SuppressWarnings({"ConstantConditions", "unchecked"})
  public RD call(
      D receiver,
      Data... args
  ) {
    // A count or type mismatch throws IllegalArgumentException before the function runs.
    this.checkArgs(args);
    return this.function.call(receiver, args);
  }

  private String buildSignature(boolean fullNames) {
    final CharBuffer b = new CharBuffer();
    // With full names this gives "double: double multiplyWith(double other)"; without, "double:
    // double multiplyWith(double)".
    b.append(this.declaringType.identifier).append(": ").append(this.returnType.identifier)
        .append(' ').append(this.name).append('(')
        .append(this.args, a -> a.type.identifier + (fullNames ? " " + a.name : ""), ", ")
        .append(')');
    return b.toString();
  }

  private void checkArgs(Data[] args) {
    if (args.length != this.args.size()) {
      throw new IllegalArgumentException(
          "wrong args length given: " + args.length + ", should be: " + this.args.size()
      );
    }
    for (int i = 0; i < args.length; i++) {
      // Data types are compared by reference, so a match requires the very same DataType instance.
      if (args[i].getDataType() != this.args.get(i).type.dataType) {
        throw new IllegalArgumentException("wrong type for arg " + i);
      }
    }
  }

  //-----------------------------------------------------------------------------------------------

  @FunctionalInterface
  public interface Call<D extends Data, RD extends Data> {
    RD call(D receiver, Data... args);
  }

  /**
   * One declared parameter: an Identifier name, empty when the definition omits it, plus its type.
   */
  public static class Arg {
    final Identifier name;
    final Type type;

    public Arg(String name, Type type) {
      this.name = Identifier.valueOf(name);
      this.type = type;
    }
  }
}
