/*
 * Names a formula variable, and every text form (plain, edit, persistent, display) is just that
 * name, with any context ignored.
 */
package ln.expression.formula.component;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.expression.formula.Formula;
import ln.expression.formula.FormulaContext;

public abstract class Variable implements Formula {

    @JsonProperty("variableName")
    private String variableName;

    /**
     * Jackson builds instances through this constructor from the "variableName" property. Calling
     * setVariableName later changes every string form at once.
     */
    @JsonCreator
    public Variable(@JsonProperty("variableName") String variableName) {
        this.variableName = variableName;
    }

    @Override
    public int getPrecedence() {
        return PRECEDENCE_VARIABLE;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    @Override
    public String toString() {
        return this.variableName;
    }

    @Override
    public String toEditString(FormulaContext context) {
        return toString();
    }

    @Override
    public String toPersistentString() {
        return toString();
    }

    @Override
    public String toDisplayString(FormulaContext context) {
        return toString();
    }

}
