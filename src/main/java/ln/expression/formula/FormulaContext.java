/*
 * Marker interface with no members, used as the common type for formula contexts.
 */
package ln.expression.formula;

public interface FormulaContext {
}
