/*
 * Checked exception for formula evaluation failures that stores a tooltip string next to the
 * exception message.
 */
package ln.expression.formula;

public class FormulaEvaluationException extends Exception {

    private String tooltip;

    public FormulaEvaluationException() {
	this("");
    }

    public FormulaEvaluationException(String tooltip) {
	super(tooltip);
	this.tooltip = tooltip;
    }

    /**
     * Unlike the single-string constructor, which uses one string for both, this lets the message
     * and the tooltip differ.
     */
    public FormulaEvaluationException(String message, String tooltip) {
	super(message);
	this.tooltip = tooltip;
    }

    public String getTooltip() {
	return tooltip;
    }
}
