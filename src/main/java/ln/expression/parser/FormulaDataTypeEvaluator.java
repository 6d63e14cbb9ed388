/*
 * Checks the types of an expression tree before it is evaluated and returns the type its value
 * will have, or throws FormulaEvaluatorException when operands do not fit their operator. evaluate
 * handles leaves directly and passes call nodes to evaluateCall, which recurses into the operands
 * and hands their types to one of the check helpers. Variable types come only from the caller's
 * legend map. TYPELESS, produced by NIL, is accepted wherever a specific type is required.
 */
package ln.expression.parser;

import java.util.Map;
import java.util.stream.Collectors;

public class FormulaDataTypeEvaluator {

    public enum ResultDataType {
        BOOLEAN, NUMBER, STRING, DATE, TIME, DATE_TIME, ENUM, TYPELESS
    }


    public static ResultDataType evaluate(AstNode node, Map<String, ResultDataType> variableDataTypeLegend) throws FormulaEvaluatorException {

        if (node == null) throw new FormulaEvaluatorException("Node must not be null!");

        switch (node.getType()) {
            case CALL -> {
                return evaluateCall(node, variableDataTypeLegend);
            }
            case TRUE, FALSE -> {
                return ResultDataType.BOOLEAN;
            }
            case NUMBER -> {
                return ResultDataType.NUMBER;
            }
            case STRING -> {
                return ResultDataType.STRING;
            }
            case IDENTIFIER -> {
                // Identifiers, quoted or not, are looked up by name in the legend. A name missing
                // from the map yields null, which is returned as is and fails only if an enclosing
                // check rejects it.
                return variableDataTypeLegend.get(node.getToken().getIdentifier());
            }
            case UNQUOTED_IDENTIFIER -> {
                return variableDataTypeLegend.get(node.getToken().getIdentifier());
            }
            case TIME_STAMP -> {
                return ResultDataType.DATE_TIME;
            }
            case TIME -> {
                return ResultDataType.TIME;
            }
            case DATE -> {
                return ResultDataType.DATE;
            }
            case NIL -> {
                return ResultDataType.TYPELESS;
            }
        }

        // Reached for any token type without a case above, such as an operator token used as a
        // leaf.
        throw new FormulaEvaluatorException("snh - unknown token type found!");
    }

    private static ResultDataType checkEqualTypes(ResultDataType left, ResultDataType right) throws FormulaEvaluatorException {
        // Equality needs matching types unless either side is TYPELESS; for example NUMBER against
        // STRING throws, while NIL against DATE gives BOOLEAN. Two missing legend entries are both
        // null and so also pass.
        if (left == right || left == ResultDataType.TYPELESS || right == ResultDataType.TYPELESS) {
            return ResultDataType.BOOLEAN;
        }
        throw new FormulaEvaluatorException(String.format("isEqual: uncompatible datatypes: '%s' '%s'", left, right));
    }

    private static ResultDataType evaluateCall(AstNode node, Map<String, ResultDataType> variableDataTypeLegend) throws FormulaEvaluatorException {
        // Child 0 holds the operator token, and children 1 onward hold the operands.
        TokenType operator = node.getChild(0).getType();
        switch (operator) {
            case EQUALS, NOT_EQUALS -> {
                return checkEqualTypes(evaluate(node.getChild(1), variableDataTypeLegend), evaluate(node.getChild(2), variableDataTypeLegend));
            }
            case AND, OR -> {
                // Each operand must be BOOLEAN or TYPELESS; the left operand is checked first, so
                // its error is the one reported when both fail.
                checkSameType(operator.name(), ResultDataType.BOOLEAN, evaluate(node.getChild(1), variableDataTypeLegend));
                checkSameType(operator.name(), ResultDataType.BOOLEAN, evaluate(node.getChild(2), variableDataTypeLegend));
                return ResultDataType.BOOLEAN;
            }
            case NOT -> {
                return checkSameType("NOT", ResultDataType.BOOLEAN, evaluate(node.getChild(1), variableDataTypeLegend));
            }
            case GREATER, GREATER_EQUALS, LESS, LESS_EQUALS -> {
                // Ordering accepts only NUMBER or TYPELESS, so comparing DATE or TIME values is
                // rejected here.
                return checkNumericComparison(operator.name(), evaluate(node.getChild(1), variableDataTypeLegend), evaluate(node.getChild(2), variableDataTypeLegend));
            }
            case PLUS, MINUS -> {
                // unary sign when only the operand follows the operator
                if (node.childCount() == 2) {
                    return checkSameType(operator.name(), ResultDataType.NUMBER, evaluate(node.getChild(1), variableDataTypeLegend));
                } else {
                    return checkNumericArithmetic(operator.name(), evaluate(node.getChild(1), variableDataTypeLegend), evaluate(node.getChild(2), variableDataTypeLegend));
                }
            }
            case STAR, SLASH -> {
                return checkNumericArithmetic(operator.name(), evaluate(node.getChild(1), variableDataTypeLegend), evaluate(node.getChild(2), variableDataTypeLegend));
            }
            case DOT -> {
                // A member path is resolved by joining the identifiers of children 1 onward with
                // dots, so DOT with parts a and b looks up "a.b" in the legend; a missing path
                // gives null.
                return variableDataTypeLegend.get(node.getChildren().subList(1, node.childCount()).stream()
                        .map(part -> part.getToken().getIdentifier()).collect(Collectors.joining(".")));
            }
            case CONTAINS -> {
                return checkContains(evaluate(node.getChild(1), variableDataTypeLegend), evaluate(node.getChild(2), variableDataTypeLegend));
            }
            default -> {
                throw new FormulaEvaluatorException("Illegal call to: " + node + " " + AstPrinter.build(node));
            }
        }
    }


    private static ResultDataType checkNumericComparison(String operator, ResultDataType left, ResultDataType right) throws FormulaEvaluatorException {
        if ((left == ResultDataType.NUMBER || left == ResultDataType.TYPELESS) && (right == ResultDataType.NUMBER || right == ResultDataType.TYPELESS)) {
            return ResultDataType.BOOLEAN;
        }
        throw new FormulaEvaluatorException(String.format("%s: incompatible datatypes  '%s' '%s'", operator, left, right));
    }


    /**
     * Arithmetic follows the same operand rule as ordering but yields NUMBER; for example NUMBER
     * plus NIL gives NUMBER.
     */
    private static ResultDataType checkNumericArithmetic(String operator, ResultDataType left, ResultDataType right) throws FormulaEvaluatorException {
        if ((left == ResultDataType.NUMBER || left == ResultDataType.TYPELESS) && (right == ResultDataType.NUMBER || right == ResultDataType.TYPELESS)) {
            return ResultDataType.NUMBER;
        }
        throw new FormulaEvaluatorException(String.format("%s: incompatible datatypes: '%s' '%s'", operator, left, right));
    }

    private static ResultDataType checkSameType(String operator, ResultDataType target, ResultDataType source) throws FormulaEvaluatorException {
        // Returns the required type, not the operand's, so a TYPELESS operand is reported as the
        // target type; the error message lists the found type before the required one.
        if (source == target || source == ResultDataType.TYPELESS) return  target;
        throw new FormulaEvaluatorException(String.format("%s: incompatible datatypes  '%s' '%s'", operator, source, target));
    }

    private static ResultDataType checkContains(ResultDataType left, ResultDataType right) throws FormulaEvaluatorException {
        // TYPELESS operands count as STRING, so ENUM CONTAINS NIL passes as ENUM against STRING
        // and gives BOOLEAN, while STRING CONTAINS ENUM throws. The error message shows the
        // substituted types.
        ResultDataType leftType = left == ResultDataType.TYPELESS ? ResultDataType.STRING : left;
        ResultDataType rightType = right == ResultDataType.TYPELESS ? ResultDataType.STRING : right;
        if ((leftType == ResultDataType.STRING && rightType == ResultDataType.STRING) ||
            (leftType == ResultDataType.ENUM && rightType == ResultDataType.STRING)
        ) {
            return ResultDataType.BOOLEAN;
        }
        throw new FormulaEvaluatorException(String.format("CONTAINS: incompatible datatypes  '%s' '%s'", leftType, rightType));
    }
}
