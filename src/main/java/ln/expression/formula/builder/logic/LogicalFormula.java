/*
 * Shared base for the AND and OR nodes of a formula tree: it sets the operand evaluator and the
 * result type to LOGIC, gives both operators one precedence and leaves evaluation to the
 * subclasses. Jackson picks the concrete subtype through the logicalFormulaType property, while
 * the formulaType string also serves as the operator text that the BinaryFormula base prints.
 * Every rendering of an operand, whether plain, edit, display or persistent, passes through
 * parenthesize, so a nested AND or OR operand appears in brackets and its grouping stays visible
 * in the text.
 */
package ln.expression.formula.builder.logic;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.function.Supplier;

import ln.expression.formula.Formula;
import ln.expression.formula.FormulaContext;
import ln.expression.formula.builder.BinaryFormula;
import ln.expression.formula.builder.evaluation.BinaryOperandDataTypeEvaluator;
import ln.expression.formula.builder.evaluation.EvaluableOperandsDataType;

import org.jetbrains.annotations.NotNull;

/**
 * LogicalFormula abstract super class for all logical formulas like `a AND b`
 * <p>
 * This class implements certain methods which are common in all logical formulas like the value of the operands
 * <p>
 * Within this setup, operand1 and operand2 need to be implemented - both are of type {@link Formula}
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "logicalFormulaType")
@JsonSubTypes({
        // Pairs each concrete class with the type name written to and read from
        // logicalFormulaType.
        @JsonSubTypes.Type(value = And.class, name = "and"),
        @JsonSubTypes.Type(value = Or.class, name = "or"),
})
public abstract class LogicalFormula extends BinaryFormula {

    // Holds the operator word, "OR" in Or; it is serialized under formulaType and also returned by
    // getOperandString.
    @JsonProperty("formulaType") private final String formulaType;

    // Package-private, so only classes in this package can extend it; passing LOGIC is what sets
    // these formulas apart from the comparisons, which pass NUMERIC.
    @JsonCreator
    LogicalFormula(@JsonProperty("operand1") @NotNull Formula operand1,
                   @JsonProperty("operand2") @NotNull Formula operand2,
                   @JsonProperty("formulaType") @NotNull String formulaType) {
        super(operand1, operand2, BinaryOperandDataTypeEvaluator.LOGIC);
        this.formulaType = formulaType;
    }

    @Override
    @JsonIgnore
    public @NotNull EvaluableOperandsDataType.ResultDataType getResultDataType() {
        return EvaluableOperandsDataType.ResultDataType.LOGIC;
    }

    @Override
    @JsonIgnore
    public int getPrecedence() {
        return PRECEDENCE_LOGICAL_AND_OR;
    }

    @Override
    @JsonIgnore
    public String getOperand1String() {
        // The check uses the operand's precedence, not its class, so any operand reporting
        // PRECEDENCE_LOGICAL_AND_OR is bracketed and comparisons such as Equal, with their own
        // precedence, are not.
        return parenthesize(operand1::toString, operand1.getPrecedence());
    }

    @Override
    @JsonIgnore
    public String getOperand1String(FormulaContext context) {
        // The edit and display variants defer building the operand text until parenthesize calls
        // the supplier, passing the same context through.
        return parenthesize(() -> operand1.toEditString(context), operand1.getPrecedence());
    }

    @Override
    @JsonIgnore
    public String getOperand1Display(FormulaContext context) {
        return parenthesize(() -> operand1.toDisplayString(context), operand1.getPrecedence());
    }

    @Override
    @JsonIgnore
    public String getOperand1Persistent() {
        return parenthesize(operand1::toPersistentString, operand1.getPrecedence());
    }

    @Override
    @JsonIgnore
    public String getOperand2String() {
        return parenthesize(operand2::toString, operand2.getPrecedence());
    }

    @Override
    @JsonIgnore
    public String getOperand2String(FormulaContext context) {
        return parenthesize(() -> operand2.toEditString(context), operand2.getPrecedence());
    }

    @Override
    @JsonIgnore
    public String getOperand2Display(FormulaContext context) {
        return parenthesize(() -> operand2.toDisplayString(context), operand2.getPrecedence());
    }

    @Override
    @JsonIgnore
    public String getOperand2Persistent() {
        return parenthesize(operand2::toPersistentString, operand2.getPrecedence());
    }

    @Override
    @JsonIgnore
    protected String getOperandString() {
        return formulaType;
    }

    // Wraps only on an exact precedence match: an operand at PRECEDENCE_LOGICAL_AND_OR whose text
    // is "x" comes back as "(x)", and any other precedence returns the text unchanged. The
    // supplier is called exactly once per call.
    private String parenthesize(Supplier<String> supplier, int precedence) {
        final String operandString = supplier.get();
        if(precedence == PRECEDENCE_LOGICAL_AND_OR) {
            return "(" + operandString + ")";
        }
        return operandString;
    }

}
