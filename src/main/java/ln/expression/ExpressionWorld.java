/*
 * Holds the registered types and the methods keyed by usage signature, and creates sheets and
 * method-call builders bound to itself. Sheets consult checkTypeKnown during validation, and
 * findMethod resolves a usage signature to its method. A deprecated index from data type to type
 * is built once in the constructor.
 */
package ln.expression;

import com.lucanet.base.collection.iterate.ObjectIterable;
import com.lucanet.base.collection.map.RMap;
import com.lucanet.base.collection.map.WMap;
import com.lucanet.base.collection.set.ISet;
import com.lucanet.base.collection.set.RSet;

import ln.base_data.DataType;

public class ExpressionWorld {
  /**
   * Built from types in the constructor; used only by the two deprecated lookups.
   */
  @Deprecated
  private final RMap<DataType, Type> typesByDataType;
  private final ISet<Type> types;
  private final RMap<String, Method> methods;


  public ExpressionWorld(
      ISet<Type> types,
      RMap<String, Method> methods
  ) {
    this.types = types;
    final WMap<DataType, Type> m = WMap.of();
    // Indexes each registered type by its data type.
    types.forEach(t -> {
      m.inject(t.dataType, t);
    });
    this.typesByDataType = m;
    this.methods = methods;
  }

  public ExpressionSheet newSheet() {
    return new ExpressionSheet(this);
  }

  public MethodCallBuilder methodCallBuilder(String usageSignature) {
    return new MethodCallBuilder(this, usageSignature);
  }

  @Deprecated
  public Type lookupTypeByDataType(DataType dataType) {
    return this.typesByDataType.get(dataType);
  }

  @Deprecated
  public boolean containsDataType(DataType dataType) {
    return this.typesByDataType.containsKey(dataType);
  }

  public ObjectIterable<String> getMethodUsageSignatures() {
    return this.methods.keys();
  }

  public RSet<Type> getTypes() {
    return this.types;
  }

  final void checkTypeKnown(
      ExpressionSheet sheet,
      Statement statement,
      Type typeToCheck
  ) throws InvalidExpressionSheetException {
    // Membership uses Type equality within the registered set.
    if (!this.types.contains(typeToCheck)) {
      throw new InvalidExpressionSheetException(
          "unknown type: " + typeToCheck.identifier,
          sheet,
          statement
      );
    }
  }

  Method findMethod(String usageSignature) {
    // The result for a signature that is not registered comes from the map's get.
    return this.methods.get(usageSignature);
  }
}
