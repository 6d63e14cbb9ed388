package ln.expression.formula;

import java.io.Serializable;

import ln.expression.formula.builder.evaluation.EvaluableOperandsDataType;

public interface Formula extends EvaluableOperandsDataType, Serializable {

    // high precedence numbers bind stronger

    int PRECEDENCE_VARIABLE = Integer.MAX_VALUE;
    int PRECEDENCE_FUNCTION = Integer.MAX_VALUE;
    int PRECEDENCE_EQUALITY = 1;
    int PRECEDENCE_LOGICAL_AND_OR = 2;
    int PRECEDENCE_RELATIONAL = 3;
    int PRECEDENCE_PLUS_MINUS = 4;
    int PRECEDENCE_MUL_DIV = 5;
    int PRECEDENCE_NEG = 6;
    int PRECEDENCE_EXP = 7;
    int PRECEDENCE_PERCENTAGE = 8;

    FormulaResult getFormulaValue(FormulaContext formulaContext) throws FormulaEvaluationException;

    /**
     * Creates a String representation of the formula
     *
     * @param formulaContext
     *        only needed if decimal digits are set as formulaContext.
     *        Otherwise the String is built independend from user settings.
     * @return a String representation of the formula
     */
    String toEditString(FormulaContext formulaContext);

    String toPersistentString();

    String toDisplayString(FormulaContext formulaContext);

    int getPrecedence();
}
