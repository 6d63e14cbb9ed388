/*
 * Evaluates a parsed expression tree against a map of named values and returns a truth value, a
 * number or any raw value. Each public entry point builds a new evaluator, which rejects null map
 * values and fixes the precision at DECIMAL128 (34 significant digits, HALF_EVEN rounding). It
 * then walks the tree recursively through evaluateNode. Literal nodes yield their token's value
 * and identifiers are looked up by exact key. CALL nodes dispatch on their first child's token
 * type to arithmetic, comparison, logical and path helpers. Any type mismatch or unknown name ends
 * evaluation with FormulaEvaluatorException.
 */
package ln.expression.parser;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FormulaEvaluator {
    private static final MathContext DEFAULT_MATH_CONTEXT = MathContext.DECIMAL128;
    /**
     * Keys are full names, including names joined with dots or slashes by the path and slash rules
     * below; the map passed in is stored by reference.
     */
    private final Map<String, Object> variables;
    /**
     * Set only in the constructor, so every arithmetic call in one evaluation rounds with the same
     * context.
     */
    private MathContext mathContext;

    /**
     * Rejecting null values up front means a successful lookup never yields null; an absent value
     * has to come from a NIL literal, which evaluates to NullValue.NULLINSTANCE.
     */
    private FormulaEvaluator(Map<String, Object> variableMap) {
        variableMap.forEach((key, value) -> {
            if (value == null) {
                throw new IllegalStateException("null value in variableMap for key: '" + key + "'");
            }
        });
        this.variables = variableMap;
        this.mathContext = DEFAULT_MATH_CONTEXT;
    }

    /**
     * Throws unless the tree evaluates to a Boolean; numbers, strings and NullValue are not
     * treated as true or false.
     */
    public static boolean isTrue(AstNode input, Map<String, Object> variables) throws FormulaEvaluatorException {
        FormulaEvaluator evaluator = new FormulaEvaluator(variables);
        return evaluator.evaluateTruth(input, true);
    }

    /**
     * The result may be a BigDecimal, String, Boolean, NullValue.NULLINSTANCE, a token's date or
     * time value, or whatever object a variable holds.
     */
    public static Object evaluate(AstNode input, Map<String, Object> variables) throws FormulaEvaluatorException {
        FormulaEvaluator evaluator = new FormulaEvaluator(variables);
        return evaluator.evaluateNode(input, true);
    }

    /**
     * Throws unless the result is a BigDecimal, so a tree that evaluates to a String or Boolean is
     * rejected.
     */
    public static BigDecimal compute(AstNode input, Map<String, Object> variables) throws FormulaEvaluatorException {
        FormulaEvaluator evaluator = new FormulaEvaluator(variables);
        return evaluator.evaluateNumber(input, true);
    }


    /**
     * When followIdentifier is false, identifiers evaluate to their own name instead of being
     * looked up; the flag is passed down unchanged to nested calls.
     */
    private Object evaluateNode(AstNode input, boolean followIdentifier) throws FormulaEvaluatorException {
        switch (input.getType()) {
            case NIL:
                return NullValue.NULLINSTANCE;
            case DATE:
                return input.getToken().getDate();
            case TIME:
                return input.getToken().getTime();
            case TIME_STAMP:
                return input.getToken().getTimeStamp();
            case STRING:
                return input.getToken().getStringLiteral();
            case NUMBER:
                return input.getToken().getNumber();
            case IDENTIFIER:
            case UNQUOTED_IDENTIFIER:
                return evaluateIdentifier(input.getToken().getIdentifier(), followIdentifier);
            case CALL:
                return evaluateCall(input, followIdentifier);
            case TRUE:
                return true;
            case FALSE:
                return false;
            default:
                throw new FormulaEvaluatorException("Don't know how to handle type: " + input + " " + AstPrinter.build(input));

        }
    }

    /**
     * With followIdentifier false, the name itself is returned unchecked. Otherwise an unknown
     * name throws rather than yielding null.
     */
    private Object evaluateIdentifier(String identifier, boolean followIdentifier) throws FormulaEvaluatorException {
        if (!followIdentifier) {
            return identifier;
        }
        if (variables.containsKey(identifier)) {
            return variables.get(identifier);
        } else {
            throw new FormulaEvaluatorException("Do not know identifier: <" + identifier + ">");
        }
    }

    private Object evaluateCall(AstNode input, boolean followIdentifier) throws FormulaEvaluatorException {

        // Child 0 holds the operator; the operands follow it as children 1 and, for binary
        // operators, 2.
        TokenType operator = input.getChild(0).getType();
        switch (operator) {

            case DOT:
                // Every child after the operator is a path segment, so a.b.c arrives here as three
                // segments.
                return evaluateDotPath(input.getChildren().subList(1, input.childCount()), followIdentifier);
            case EQUALS:
                return equalValues(evaluateNode(input.getChild(1), followIdentifier), evaluateNode(input.getChild(2), followIdentifier));
            case NOT:

                return !evaluateTruth(input.getChild(1), followIdentifier);

            case AND:
                // The && short-circuits, so when the left side is false the right side is never
                // evaluated, and an unknown identifier or non-boolean there goes unreported,
                // unlike in OR below.
                return toBoolean(evaluateNode(input.getChild(1), followIdentifier)) && toBoolean(evaluateNode(input.getChild(2), followIdentifier));

            case OR:
                // both operands are always evaluated
                boolean leftTruth = toBoolean(evaluateNode(input.getChild(1), followIdentifier));
                boolean rightTruth = toBoolean(evaluateNode(input.getChild(2), followIdentifier));
                return leftTruth || rightTruth;

            case NOT_EQUALS:
                return notEquals(evaluateNode(input.getChild(1), followIdentifier), evaluateNode(input.getChild(2), followIdentifier));
            case GREATER:
                return greaterThan(evaluateNode(input.getChild(1), followIdentifier), evaluateNode(input.getChild(2), followIdentifier));
            case LESS:
                return lessThan(evaluateNode(input.getChild(1), followIdentifier), evaluateNode(input.getChild(2), followIdentifier));
            case LESS_EQUALS:
                return lessOrEquals(evaluateNode(input.getChild(1), followIdentifier), evaluateNode(input.getChild(2), followIdentifier));
            case GREATER_EQUALS:
                return greaterOrEquals(evaluateNode(input.getChild(1), followIdentifier), evaluateNode(input.getChild(2), followIdentifier));
            case CONTAINS:
                return contains(evaluateNode(input.getChild(1), followIdentifier), evaluateNode(input.getChild(2), followIdentifier));
            case PLUS:
                // Two children means the operator plus a single operand, i.e. unary plus; the same
                // test picks negation for MINUS.
                if (input.childCount() == 2) {
                    return unaryPlus(evaluateNode(input.getChild(1), followIdentifier));
                } else {
                    return add(evaluateNode(input.getChild(1), followIdentifier), evaluateNode(input.getChild(2), followIdentifier));
                }
            case MINUS:
                if (input.childCount() == 2) {
                    return negate(evaluateNode(input.getChild(1), followIdentifier));

                } else {
                    return subtract(evaluateNode(input.getChild(1), followIdentifier), evaluateNode(input.getChild(2), followIdentifier));
                }
            case SLASH:

                // If the left side evaluates to a String, the slash is read as part of a variable
                // name instead of a division. Both sides are evaluated again with followIdentifier
                // false to get their names, joined with "/" and looked up. Example: with a mapped
                // to "x" and "a/b" mapped to 5, the expression a/b finds a String on the left,
                // builds "a/b" and returns 5.
                Object leftValue = evaluateNode(input.getChild(1), followIdentifier);
                if (leftValue instanceof String) {
                    String identifier = evaluateNode(input.getChild(1), false) + "/" + evaluateNode(input.getChild(2), false);
                    return evaluateIdentifier(identifier, true);
                } else {

                    return divide(leftValue, evaluateNode(input.getChild(2), followIdentifier));
                }
            case STAR:
                return multiply(evaluateNode(input.getChild(1), followIdentifier), evaluateNode(input.getChild(2), followIdentifier));
            default:
                throw new FormulaEvaluatorException("Illegal call to: " + input + " " + AstPrinter.build(input));

        }

    }


    /**
     * Identifier segments are taken as literal names without lookup. Any other segment is
     * evaluated and must yield a String, so a number segment throws. The joined name is then
     * resolved: a.b.c becomes the key "a.b.c".
     */
    private Object evaluateDotPath(List<AstNode> path, boolean followIdentifier) throws FormulaEvaluatorException {
        List<String> evaluatedPath = new ArrayList<>(path.size());
        for (AstNode input : path) {
            Object partValue;
            if (input.getType().equals(TokenType.IDENTIFIER) || input.getType().equals(TokenType.UNQUOTED_IDENTIFIER)) {
                partValue = input.getToken().getIdentifier();
            } else {
                partValue = evaluateNode(input, followIdentifier);
            }


            if (partValue instanceof String) {
                evaluatedPath.add((String) partValue);
            } else {
                throw new FormulaEvaluatorException("Illegal call to DOT: " + AstPrinter.build(input));
            }
        }
        return evaluateIdentifier(String.join(".", evaluatedPath), followIdentifier);

    }

    /**
     * The product is rounded to the context precision, so results with more than 34 significant
     * digits lose their low digits.
     */
    private BigDecimal multiply(Object leftOp, Object rightOp) throws FormulaEvaluatorException {
        if (leftOp instanceof BigDecimal && rightOp instanceof BigDecimal) {
            return ((BigDecimal) leftOp).multiply(((BigDecimal) rightOp), mathContext);
        } else {
            throw new FormulaEvaluatorException("Operands for star must be numbers: " + leftOp.getClass().getName() + " <-> " + rightOp.getClass().getName());
        }
    }

    /**
     * Because the context is passed, a non-terminating quotient such as 1/3 is rounded to 34
     * digits instead of failing. A zero divisor raises BigDecimal's unchecked ArithmeticException,
     * not FormulaEvaluatorException.
     */
    private BigDecimal divide(Object leftOp, Object rightOp) throws FormulaEvaluatorException {
        if (leftOp instanceof BigDecimal && rightOp instanceof BigDecimal) {
            return ((BigDecimal) leftOp).divide(((BigDecimal) rightOp), mathContext);
        } else {
            throw new FormulaEvaluatorException("Operands for slash must be numbers: " + leftOp.getClass().getName() + " <-> " + rightOp.getClass().getName());
        }
    }

    private BigDecimal add(Object leftOp, Object rightOp) throws FormulaEvaluatorException {
        if (leftOp instanceof BigDecimal && rightOp instanceof BigDecimal) {
            return ((BigDecimal) leftOp).add(((BigDecimal) rightOp), mathContext);
        } else {
            throw new FormulaEvaluatorException("Operands for plus must be numbers: " + leftOp.getClass().getName() + " <-> " + rightOp.getClass().getName());
        }
    }

    /**
     * Returns the operand itself, with no rounding to the context.
     */
    private BigDecimal unaryPlus(Object leftOp) throws FormulaEvaluatorException {
        if (leftOp instanceof BigDecimal) {
            return ((BigDecimal) leftOp);
        } else {
            throw new FormulaEvaluatorException("Operand for unary plus must be a number: " + leftOp.getClass().getName());
        }
    }

    /**
     * A NullValue on either side gives false before the type check, so NIL contains "a" is false
     * rather than an error. Otherwise it is a plain substring test.
     */
    private boolean contains(Object leftOp, Object rightOp) throws FormulaEvaluatorException {
        if (NullValue.NULLINSTANCE.equals(leftOp) || NullValue.NULLINSTANCE.equals(rightOp)) {
            return false;
        } else if (leftOp instanceof String && rightOp instanceof String) {
            return ((String) leftOp).contains(((String) rightOp));
        } else {
            throw new FormulaEvaluatorException("Operands for contains must be Strings: " + leftOp.getClass().getName() + " <-> " + rightOp.getClass().getName());
        }
    }

    /**
     * Mismatched types throw here just as in equality, so 1 != "a" is an error, not true.
     */
    private boolean notEquals(Object leftOp, Object rightOp) throws FormulaEvaluatorException {
        return !equalValues(leftOp, rightOp);
    }

    /**
     * Because the two tests are separate, NIL <= NIL is true: lessThan gives false for NullValue
     * and equalValues gives true. For "a" <= "a", lessThan throws since strings cannot be ordered.
     */
    private boolean lessOrEquals(Object leftOp, Object rightOp) throws FormulaEvaluatorException {
        return lessThan(leftOp, rightOp) || equalValues(leftOp, rightOp);
    }

    private boolean greaterOrEquals(Object leftOp, Object rightOp) throws FormulaEvaluatorException {
        return greaterThan(leftOp, rightOp) || equalValues(leftOp, rightOp);
    }

    private BigDecimal subtract(Object leftOp, Object rightOp) throws FormulaEvaluatorException {
        if (leftOp instanceof BigDecimal && rightOp instanceof BigDecimal) {
            return ((BigDecimal) leftOp).subtract(((BigDecimal) rightOp), mathContext);
        } else {
            throw new FormulaEvaluatorException("Operands for minus must be numbers: " + leftOp.getClass().getName() + " <-> " + rightOp.getClass().getName());
        }
    }

    /**
     * Negation is exact and ignores the context, unlike the binary operations.
     */
    private BigDecimal negate(Object leftOp) throws FormulaEvaluatorException {
        if (leftOp instanceof BigDecimal) {
            return ((BigDecimal) leftOp).negate();
        } else {
            throw new FormulaEvaluatorException("Operand for unary minus must be a number: " + leftOp.getClass().getName());
        }
    }


    private boolean greaterThan(Object leftOp, Object rightOp) throws FormulaEvaluatorException {
        // When both operands share a class other than Boolean, String or NullValue, they are
        // compared through Comparable. That class must therefore implement Comparable.
        if (areComparable(leftOp, rightOp)) {
            Object left = normalize(leftOp);
            Object right = normalize(rightOp);
            return ((Comparable) left).compareTo(right) > 0;
        } else {
            // Reached when the operands cannot be compared; a NullValue on either side makes the
            // answer false instead of an error, for any other operand type.
            if (NullValue.NULLINSTANCE.equals(leftOp) || NullValue.NULLINSTANCE.equals(rightOp)) {
                return false;
            }
            throw new FormulaEvaluatorException("Operands for > do not match: " + leftOp.getClass().getName() + " <-> " + rightOp.getClass().getName());
        }
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never matches its parent.
     * Booleans, strings and NullValue are never ordered.
     */
    private boolean areComparable(Object leftOp, Object rightOp) {
        return leftOp.getClass().equals(rightOp.getClass()) && (!(leftOp instanceof Boolean || leftOp instanceof String || leftOp instanceof NullValue));
    }

    private boolean lessThan(Object leftOp, Object rightOp) throws FormulaEvaluatorException {

        if (areComparable(leftOp, rightOp)) {
            Object left = normalize(leftOp);
            Object right = normalize(rightOp);
            return ((Comparable) left).compareTo(right) < 0;
        } else {
            if (NullValue.NULLINSTANCE.equals(leftOp) || NullValue.NULLINSTANCE.equals(rightOp)) {
                return false;
            }
            throw new FormulaEvaluatorException("Operands for < do not match: " + leftOp.getClass().getName() + " <-> " + rightOp.getClass().getName());
        }
    }

    private boolean equalValues(Object leftOp, Object rightOp) throws FormulaEvaluatorException {

        // Matched by identity: NIL equals only NIL, and NIL compared with any other type gives
        // false instead of the type error below.
        if (leftOp == NullValue.NULLINSTANCE) {
            return rightOp == NullValue.NULLINSTANCE;
        }
        // Here leftOp is known not to be NullValue, so this branch always returns false.
        if (rightOp == NullValue.NULLINSTANCE) {
            return leftOp == NullValue.NULLINSTANCE;
        }
        if (leftOp.getClass().equals(rightOp.getClass())) {
            // Normalizing makes numbers with different scales equal: 1.0 and 1.00 both strip to 1,
            // whereas BigDecimal.equals alone would call them unequal.
            return normalize(leftOp).equals(normalize(rightOp));
        } else {
            throw new FormulaEvaluatorException("Operands to \"=\" must be of the same type: " + leftOp.getClass().getName() + " <-> " + rightOp.getClass().getName());
        }

    }


    /**
     * Only BigDecimal values change; stripping trailing zeros removes scale so equality compares
     * numeric value. Every other type is returned as is.
     */
    private Object normalize(Object number) {
        //strip trailing zeros
        if (number instanceof BigDecimal) {
            return ((BigDecimal) number).stripTrailingZeros();
        } else {
            return number;
        }
    }

    private boolean evaluateTruth(AstNode input, boolean followIdentifier) throws FormulaEvaluatorException {
        Object output = evaluateNode(input, followIdentifier);
        return toBoolean(output);
    }

    /**
     * Accepts only Boolean; any other type, NullValue included, throws.
     */
    private boolean toBoolean(Object input) throws FormulaEvaluatorException {
        if (input instanceof Boolean) {
            return input.equals(true);
        } else {
            throw new FormulaEvaluatorException("No boolean value provided: " + input.toString());
        }
    }

    /**
     * Shares the number check with compute; the result is returned without further rounding.
     */
    private BigDecimal evaluateNumber(AstNode input, boolean followIdentifier)
            throws FormulaEvaluatorException {

        Object output = evaluateNode(input, followIdentifier);
        if (output instanceof BigDecimal) {
            return (BigDecimal) output;
        } else {
            throw new FormulaEvaluatorException("Input does not evaluate to BigDecimal in compute. -> " + output.getClass().toString());
        }

    }

}
