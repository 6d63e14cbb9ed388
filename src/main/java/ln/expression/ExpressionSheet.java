/*
 * Holds an ordered list of statements bound to one ExpressionWorld and tracks whether they are
 * currently valid. Any change to the list clears the valid flag; validate sets it again if every
 * statement checks out. execute and getValue throw unless the sheet is valid, so callers must add
 * statements, then validate, then execute. execute rebuilds the computed values from scratch, in
 * statement order.
 */
package ln.expression;

import com.lucanet.base.collection.map.WMap;

import ln.base_binding.bool.R_ObservableBoolean;
import ln.base_binding.bool.W_ObservableBoolean;
import com.lucanet.binding.collection.list.W_ObservableList;
import ln.base_data.Data;
import ln.base_data.locale.DefaultDataFormatContext;
import ln.base_data.text.Identifier;

import org.jetbrains.annotations.Nullable;

public final class ExpressionSheet {
  final ExpressionWorld world;

  private final W_ObservableBoolean valid = W_ObservableBoolean.of(false);
  /**
   * Any change to the list, including addStatement, resets validity, so the sheet must be
   * validated again before it can execute.
   */
  private final W_ObservableList<Statement> statements =
      W_ObservableList.<Statement>of().onAfterChange((l, u, i, r, iO, iN) -> valid.set(false));
  private final WMap<Identifier, Data> values = WMap.of();

  ExpressionSheet(ExpressionWorld world) {
    this.world = world;
  }

  public void addStatement(Statement statement) {
    this.statements.inject(statement);
  }

  public R_ObservableBoolean isValid() {
    return this.valid;
  }

  @Nullable
  public Data getValue(Identifier name) {
    if (this.valid.isFalse()) {
      throw new IllegalStateException("do not call if not valid");
    }
    return this.values.get(name);
  }

  public void validate() throws InvalidExpressionSheetException {
    // A new type map per run, shared by all statements in list order.
    final WMap<Identifier, Type> statementTypes = WMap.of();
    try {
      for (Statement statement : this.statements) {
        statement.validate(this, statementTypes);
      }
    } catch (InvalidExpressionSheetException e) {
      // A failed validation leaves the sheet invalid before the exception is rethrown.
      this.valid.set(false);
      throw e;
    }
    this.valid.set(true);
  }

  public void execute() {
    if (this.valid.isFalse()) {
      throw new IllegalStateException("do not call if not valid");
    }
    // Cleared so that values from a previous run do not survive.
    this.values.clear();
    for (Statement statement : this.statements) {
      statement.storeValue(values);
    }
  }

  public void dumpValues() {
    for (Statement statement : this.statements) {
      // Statements without a type are skipped; the others are printed with the DE format context.
      if (statement.type != null) {
        final Data value = this.getValue(statement.identifier);
        assert value != null;
        print(statement.type.identifier + " " + statement.identifier + " = " + value.format(DefaultDataFormatContext.DE));
      }
    }
  }

  public void dumpStatements() {
    for (Statement statement : this.statements) {
      print(statement.format(DefaultDataFormatContext.DE));
    }
  }

  private void print(String s) {
    System.out.println(s);
  }
}
