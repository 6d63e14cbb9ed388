/*
 * Checked exception thrown by sheet validation, carrying the sheet and the statement being checked
 * when the problem was found.
 */
package ln.expression;

public class InvalidExpressionSheetException extends Exception {
  public final ExpressionSheet expressionSheet;
  public final Statement statement;

  public InvalidExpressionSheetException(String message, ExpressionSheet expressionSheet, Statement statement) {
    super(message);
    this.expressionSheet = expressionSheet;
    this.statement = statement;
  }
}
