/*
 * Declares the value that formula evaluation yields and combines: arithmetic, comparison and
 * logical operators each take another result and return a FormulaResult, so the output of one
 * operation can feed the next.
 */
package ln.expression.formula;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import ln.expression.formula.component.Constant;

/**
 * Jackson writes the subtype name into a formulaResultType property and reads it back to pick the
 * class; constant is the only registered name, mapped to Constant.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "formulaResultType")
@JsonSubTypes(
        {@JsonSubTypes.Type(value = Constant.class, name = "constant")}
)
public interface FormulaResult {

    // Each binary operation takes its second operand as other and may throw
    // FormulaEvaluationException.
    public FormulaResult sum(FormulaResult other) throws FormulaEvaluationException;

    public FormulaResult sub(FormulaResult other) throws FormulaEvaluationException;

    public FormulaResult mul(FormulaResult other) throws FormulaEvaluationException;

    public FormulaResult div(FormulaResult other) throws FormulaEvaluationException;

    public FormulaResult invDiv(FormulaResult other) throws FormulaEvaluationException;

    public FormulaResult exp(FormulaResult other) throws FormulaEvaluationException;

    public FormulaResult invExp(FormulaResult other) throws FormulaEvaluationException;

    // Comparisons return a FormulaResult rather than a boolean.
    public FormulaResult equal(FormulaResult other) throws FormulaEvaluationException;

    public FormulaResult greaterThan(FormulaResult other) throws FormulaEvaluationException;

    public FormulaResult greaterOrEqual(FormulaResult other) throws FormulaEvaluationException;

    public FormulaResult smallerThan(FormulaResult other) throws FormulaEvaluationException;

    public FormulaResult smallerOrEqual(FormulaResult other) throws FormulaEvaluationException;

    public FormulaResult notEqual(FormulaResult other) throws FormulaEvaluationException;

    public FormulaResult and(FormulaResult other) throws FormulaEvaluationException;

    public FormulaResult or(FormulaResult other) throws FormulaEvaluationException;

    // The only operation without an operand; it acts on this result alone.
    public FormulaResult neg() throws FormulaEvaluationException;
}
