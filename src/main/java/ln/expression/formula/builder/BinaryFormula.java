/*
 * Models a formula with two operand formulas joined by an operator symbol from the subclass's
 * getOperandString, together with a DataTypeEvaluator that checks the operands' data types. The
 * four rendering methods (plain, edit, display, persistent) all follow one pattern: render each
 * operand with the matching method of Formula, parenthesize it by comparing precedences, and join
 * the parts with single spaces. Jackson reads and writes the three fields by name and picks the
 * concrete subclass from a type name.
 */
package ln.expression.formula.builder;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Objects;

import ln.expression.formula.Formula;
import ln.expression.formula.FormulaContext;
import ln.expression.formula.FormulaEvaluationException;
import ln.expression.formula.builder.evaluation.DataTypeEvaluator;
import ln.expression.formula.builder.logic.Equal;
import ln.expression.formula.builder.logic.Greater;
import ln.expression.formula.builder.logic.GreaterOrEqual;
import ln.expression.formula.builder.logic.LogicalFormula;
import ln.expression.formula.builder.logic.NotEqual;
import ln.expression.formula.builder.logic.Smaller;
import ln.expression.formula.builder.logic.SmallerOrEqual;
import ln.expression.formula.builder.numeric.Add;
import ln.expression.formula.builder.numeric.Div;
import ln.expression.formula.builder.numeric.Exp;
import ln.expression.formula.builder.numeric.Mul;
import ln.expression.formula.builder.numeric.Sub;

import org.jetbrains.annotations.NotNull;

/**
 * The "binaryFormulaType" property holds one of the names below, and Jackson uses it to choose the
 * subclass to build. A subclass missing from this list cannot be read back from JSON.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        property = "binaryFormulaType"
)
@JsonSubTypes(value = {
        @JsonSubTypes.Type(value = Add.class, name = "add"),
        @JsonSubTypes.Type(value = LogicalFormula.class, name = "logicalFormula"),
        @JsonSubTypes.Type(value = Div.class, name = "div"),
        @JsonSubTypes.Type(value = Equal.class, name = "equal"),
        @JsonSubTypes.Type(value = Exp.class, name = "exp"),
        @JsonSubTypes.Type(value = Greater.class, name = "greater"),
        @JsonSubTypes.Type(value = GreaterOrEqual.class, name = "greaterOrEqual"),
        @JsonSubTypes.Type(value = Mul.class, name = "mul"),
        @JsonSubTypes.Type(value = NotEqual.class, name = "notEqual"),
        @JsonSubTypes.Type(value = Smaller.class, name = "smaller"),
        @JsonSubTypes.Type(value = SmallerOrEqual.class, name = "smallerOrEqual"),
        @JsonSubTypes.Type(value = Sub.class, name = "sub")
})
public abstract class BinaryFormula implements Formula {

    // These operands are final and checked for null in the constructor, so the rendering and
    // evaluation methods dereference them without further checks.
    @JsonProperty("operand1")
    protected final Formula operand1;
    @JsonProperty("operand2")
    protected final Formula operand2;
    @JsonProperty("dataTypeEvaluator")
    protected final DataTypeEvaluator dataTypeEvaluator;

    // Jackson calls this constructor through the subclasses' creators, passing the properties
    // named "operand1", "operand2" and "dataTypeEvaluator".
    @JsonCreator
    public BinaryFormula(
            @JsonProperty("operand1") @NotNull Formula operand1,
            @JsonProperty("operand2") @NotNull Formula operand2,
            @JsonProperty("dataTypeEvaluator") @NotNull DataTypeEvaluator dataTypeEvaluator) {
        // Each null argument fails here with its own message, so a half-built formula never
        // exists.
        this.operand1 = Objects.requireNonNull(operand1, "Operand1 is null!");
        this.operand2 = Objects.requireNonNull(operand2, "Operand2 is null!");
        this.dataTypeEvaluator = Objects.requireNonNull(dataTypeEvaluator, "DataTypeEvaluator is null!");
    }

    /**
     * @return The encapsulated operand1 (first operand function of the provided function arguments) as string.
     */
    @JsonIgnore
    public String getOperand1String() {
        String string = operand1.toString();
        // The left operand is wrapped only when its precedence is strictly lower than this
        // formula's. A left operand of equal precedence stays bare, so "a - b - c" prints without
        // parentheses.
        if (operand1.getPrecedence() < getPrecedence()) {
            return "(" + string + ")";
        }
        return string;
    }

    /**
     * @return The encapsulated operand1 (first operand function of the provided function arguments) as edit string.
     */
    @JsonIgnore
    public String getOperand1String(final FormulaContext formulaContext) {
        String string = operand1.toEditString(formulaContext);
        if (operand1.getPrecedence() < getPrecedence()) {
            return "(" + string + ")";
        }
        return string;
    }

    /**
     * @return The encapsulated operand2 (second operand function of the provided function arguments) as string.
     */
    @JsonIgnore
    public String getOperand2String() {
        String string = operand2.toString();
        // The right operand is also wrapped on equal precedence. For example, if a formula with
        // precedence 2 has a right operand whose precedence is also 2, the output is "a - (b -
        // c)". Without the parentheses, that text would read as "(a - b) - c".
        if (operand2.getPrecedence() <= getPrecedence()) {
            return "(" + string + ")";
        }
        return string;
    }

    /**
     * @return The encapsulated operand2 (second operand function of the provided function arguments) as edit string.
     */
    @JsonIgnore
    public String getOperand2String(final FormulaContext formulaContext) {
        String string = operand2.toEditString(formulaContext);
        if (operand2.getPrecedence() <= getPrecedence()) {
            return "(" + string + ")";
        }
        return string;
    }

    /**
     * @return The encapsulated operand1 (first operand function of the provided function arguments) as display string.
     */
    @JsonIgnore
    public String getOperand1Display(final FormulaContext formulaContext) {
        String string = operand1.toDisplayString(formulaContext);
        // This uses the same strict comparison as the other left-operand renderings, so the
        // display text groups operands exactly as the plain and persistent text do.
        if (operand1.getPrecedence() < getPrecedence()) {
            return "(" + string + ")";
        }
        return string;
    }

    /**
     * @return The encapsulated operand2 (second operand function of the provided function arguments) as display string.
     */
    @JsonIgnore
    public String getOperand2Display(final FormulaContext formulaContext) {
        String string = operand2.toDisplayString(formulaContext);
        // The right operand keeps the non-strict comparison here, matching getOperand2String and
        // getOperand2Persistent.
        if (operand2.getPrecedence() <= getPrecedence()) {
            return "(" + string + ")";
        }
        return string;
    }

    /**
     * @return The encapsulated operand1 (first operand function of the provided function arguments) as persistent string.
     */
    @JsonIgnore
    public String getOperand1Persistent() {
        String string = operand1.toPersistentString();
        if (operand1.getPrecedence() < getPrecedence()) {
            return "(" + string + ")";
        }
        return string;
    }

    /**
     * @return The encapsulated operand2 (second operand function of the provided function arguments) as persistent string.
     */
    @JsonIgnore
    public String getOperand2Persistent() {
        String string = operand2.toPersistentString();
        if (operand2.getPrecedence() <= getPrecedence()) {
            return "(" + string + ")";
        }
        return string;
    }

    @Override
    public String toString() {
        // Each rendering puts single spaces around the operator symbol, and only the
        // operand-rendering method changes between the four forms.
        return getOperand1String() + " " + getOperandString() + " " + getOperand2String();
    }

    @Override
    public String toEditString(final FormulaContext formulaContext) {
        return getOperand1String(formulaContext) + " " + getOperandString() + " " + getOperand2String(formulaContext);
    }

    @Override
    public String toPersistentString() {
        return getOperand1Persistent() + " " + getOperandString() + " " + getOperand2Persistent();
    }

    @Override
    public String toDisplayString(final FormulaContext formulaContext) {
        return getOperand1Display(formulaContext) + " " + getOperandString() + " " + getOperand2Display(formulaContext);
    }

    @Override
    public final void evaluateOperandsDataType() throws FormulaEvaluationException {
        // Both operands go to the evaluator together, so a check that depends on how the two
        // operand types combine is done in one place. Subclasses cannot override this method
        // because it is final.
        dataTypeEvaluator.evaluate(operand1, operand2);
    }

    /**
     * @return The human readable representation of the implemented binary formula.
     */
    protected abstract String getOperandString();
}
