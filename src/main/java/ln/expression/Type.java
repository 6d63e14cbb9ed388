package ln.expression;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.text.Identifier;

/** A named type of the expression world, backed by a data type. */
public final class Type<D extends Data, T extends DataType<D>> {
  public final Identifier identifier;
  public final T dataType;

  public Type(final Identifier identifier, final T dataType) {
    this.identifier = identifier;
    this.dataType = dataType;
  }

  public Identifier getIdentifier() {
    return this.identifier;
  }

  @Override
  public String toString() {
    return this.identifier.toString();
  }
}
