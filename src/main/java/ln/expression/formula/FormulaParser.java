/*
 * Parses a formula string by recursive descent into a tree of type T, with one method per
 * precedence level that calls the next tighter level and folds left-associative operators into
 * nodes made through the create methods and the FormulaBuilder. Operand text and function calls
 * become nodes through the OperandHandler. All methods share one FormulaScanner whose current
 * token acts as the cursor: each parse method expects it on the first token of its construct and
 * leaves it on the first token after it. parse must run first because it initialises the scanner
 * and reads the first token. Arguments of and/or are parsed by a fresh nested parser on a
 * substring.
 */
package ln.expression.formula;

import ln.base_data.text.TextBlock;
import ln.expression.formula.component.Constant;

/**
 * Mathematischer Parser, um Formeln (als String) zu einem entsprechenden Auswertungstree zu parsen.
 * <p/>
 * Die Knoten des Baumes werden ueber den {@link FormulaBuilder} erzeugt, Operanden und Funktionsaufrufe ueber den
 * {@link OperandHandler}.
 */
public class FormulaParser<T> {

    /**
     * Turns operand text and function calls into nodes; it is also handed to the nested parsers
     * built for and/or arguments.
     */
    protected OperandHandler<T> operandHandler;
    /**
     * The current token of this scanner decides every branch below, and all parse methods advance
     * it in turn.
     */
    protected FormulaScanner formulaScanner;
    /**
     * Shared with nested parsers and passed to getOperand, so operands and operators are built by
     * the same builder.
     */
    private final FormulaBuilder<T> formulaBuilder;

    /**
     * Operatoren:
     * <p/>
     * Plus und Minus haben die niedrigste arithmetische Bindung, danach kommen Mal und Geteilt, danach der Exponent.
     * Die hoechste Bindung ist die Bindung ueber Klammern ( ... ). Vergleichs- und logische Operatoren binden am
     * schwaechsten.
     * <p/>
     * Die Grammatik ist:
     * <p/>
     * <pre>
     * expression                = additive_expression { comparison_operator additive_expression }
     *                             (Vergleichsoperatoren nur, wenn nonStrictEof gesetzt ist)
     *
     * comparison_operator       = gleich | groesser | groesser-gleich | kleiner | kleiner-gleich | ungleich
     *                             | und | oder
     *                             (die Argumente von und/oder werden mit einem eigenen Parser geparst
     *                             und duerfen keine Konstanten sein)
     *
     * additive_expression       = multiplicative_expression { ( plus | minus ) multiplicative_expression }
     *
     * multiplicative_expression = exponential_expression { ( mal | geteilt ) exponential_expression }
     *
     * exponential_expression    = unary_expression { hoch unary_expression }
     *
     * unary_expression          = ( minus | plus ) unary_expression | primary_expression
     *
     * primary_expression        = '(' expression ')'
     *                           | operand [ prozent ]
     *                           | function_call '(' parameters ')'
     *
     * function_call             = Name einer Funktion, die von {@link OperandHandler#getFunction} erkannt wird
     * </pre>
     */
    public FormulaParser(OperandHandler<T> operandHandler, FormulaBuilder<T> formulaBuilder) {
        this.operandHandler = operandHandler;
        // Each parser gets its own tokenizer, so a nested parser created for an and/or argument
        // does not move this parser's position.
        this.formulaScanner = new FormulaTokenizer();
        this.formulaBuilder = formulaBuilder;
    }

    /**
     * Formel parsen.
     *
     * @param formula zu parsender String
     * @return ParsingNode fuer formula, oder null bei leerer Eingabe
     * @throws FormulaParseException bei einem Syntaxfehler
     */
    public T parse(String formula) throws FormulaParseException {
        // Strict mode: a comparison or logical operator after a term raises a
        // FormulaParseException without a message.
        return parse(formula, false);
    }

    /**
     * Formel parsen.
     *
     * @param formula      zu parsender String
     * @param nonStrictEof erlaubt Vergleichs- und logische Operatoren
     * @return ParsingNode fuer formula, oder null bei leerer Eingabe
     * @throws FormulaParseException bei einem Syntaxfehler
     */
    public T parse(String formula, boolean nonStrictEof) throws FormulaParseException {
        // Null or empty input returns null before the scanner is touched; the and/or branch treats
        // such a null argument as an error.
        if (formula == null || formula.length() == 0)
            return null;
        formula += '\0'; // fuegt ein Terminierungszeichen am Ende ein.
        formulaScanner.initScanner(formula);
        // Reads the first token, because every parse method starts by inspecting the current token
        // rather than fetching one.
        formulaScanner.nextToken();
        T node = parseExpression(nonStrictEof);
        // Input left over after a complete expression is rejected; for example "1)" parses 1,
        // stops on the closing parenthesis and throws here.
        if (formulaScanner.getCurrentToken() != FormulaTokenizer.tokenEnd.getToken())
            throw new FormulaParseException(TextBlock.safeValueOf("Unnecessary token at end of formula: " + formulaScanner.tokenToString(formulaScanner.getCurrentToken()) + " (" + formulaScanner.getCurrentTokenValue() + ")"));
        return node;
    }

    /**
     * Also reached from inside parentheses, so a parenthesised group is parsed with the same
     * nonStrictEof flag as the enclosing level.
     */
    protected T parseExpression(boolean nonStrictEof) throws FormulaParseException {
        return parseComparisonExpression(nonStrictEof);
    }

    /**
     * Comparisons and and/or share one precedence level and fold to the left, so "a > b = c"
     * builds equal(greater(a, b), c).
     */
    private T parseComparisonExpression(boolean nonStrictEof) throws FormulaParseException {
        T term = parseAdditiveExpression(nonStrictEof);
        while (true) {
            // Any of the eight comparison or logical tokens continues the loop; any other token
            // ends this level and returns the term built so far.
            if (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenEqual.getToken() || formulaScanner.getCurrentToken() == FormulaTokenizer.tokenGreater.getToken() || formulaScanner.getCurrentToken() == FormulaTokenizer.tokenGreaterOrEqual.getToken() || formulaScanner.getCurrentToken() == FormulaTokenizer.tokenSmaller.getToken() || formulaScanner.getCurrentToken() == FormulaTokenizer.tokenSmallerOrEqual.getToken() || formulaScanner.getCurrentToken() == FormulaTokenizer.tokenNotEqual.getToken() || formulaScanner.getCurrentToken() == FormulaTokenizer.tokenAnd.getToken() || formulaScanner.getCurrentToken() == FormulaTokenizer.tokenOr.getToken()) {
                if (!nonStrictEof)
                    throw new FormulaParseException();
            } else
                return term;

            if (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenEqual.getToken()) {
                formulaScanner.nextToken();
                // The right side is only an additive expression, which is why chained comparisons
                // fold left instead of nesting to the right; by this point nonStrictEof is already
                // true.
                T operand2 = parseAdditiveExpression(true);
                term = createEqualFunction(term, operand2);
            } else if (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenGreater.getToken()) {
                formulaScanner.nextToken();
                T operand2 = parseAdditiveExpression(true);
                term = createGreaterThanFunction(term, operand2);
            } else if (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenGreaterOrEqual.getToken()) {
                formulaScanner.nextToken();
                T operand2 = parseAdditiveExpression(true);
                term = createGreaterOrEqualFunction(term, operand2);
            } else if (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenSmaller.getToken()) {
                formulaScanner.nextToken();
                T operand2 = parseAdditiveExpression(true);
                term = createSmallerThanFunction(term, operand2);
            } else if (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenSmallerOrEqual.getToken()) {
                formulaScanner.nextToken();
                T operand2 = parseAdditiveExpression(true);
                term = createSmallerOrEqualFunction(term, operand2);
            } else if (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenNotEqual.getToken()) {
                formulaScanner.nextToken();
                T operand2 = parseAdditiveExpression(true);
                term = createNotEqualFunction(term, operand2);
            } else if (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenAnd.getToken()) {
                // The scanner is not advanced first: parseNextArgument pulls the argument text
                // itself and parses it separately, and the check rejects an empty argument or a
                // Constant node on either side.
                T operand2 = parseNextArgument();
                if (operand2 == null || term instanceof Constant || operand2 instanceof Constant) throw new FormulaParseException();
                term = createAndFunction(term, operand2);
            } else if (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenOr.getToken()) {
                T operand2 = parseNextArgument();
                if (operand2 == null || term instanceof Constant || operand2 instanceof Constant) throw new FormulaParseException();
                term = createOrFunction(term, operand2);
            } else {
                // Only reachable if the token list in this chain and the one in the check above
                // differ.
                throw new FormulaParseException(TextBlock.safeValueOf("Internal error: unknown token " + formulaScanner.tokenToString(formulaScanner.getCurrentToken()) + " in parseAdditiveExpression()."));
            }
        }
    }

    /**
     * Takes either the text of a parenthesised group or the next logical argument as a string,
     * parses it with a new parser in non-strict mode, then reads the next token so the comparison
     * loop sees what follows the argument.
     */
    private T parseNextArgument() throws FormulaParseException {
        String operand2Str = formulaScanner.isNextTokenParenthesis() ? formulaScanner.getLogicalArgumentsBetweenParenthesis() : formulaScanner.getNextLogicalArgument();
        // The nested parse runs through parse, so the argument may itself contain comparisons or
        // and/or, empty text yields null, and leftover tokens in it throw.
        T operand2 = new FormulaParser<T>(this.operandHandler, this.formulaBuilder).parse(operand2Str, true);
        formulaScanner.nextToken();
        return operand2;
    }

    /**
     * Left-associative: "8 - 3 - 2" builds sub(sub(8, 3), 2), which evaluates to 3 rather than 7.
     */
    private T parseAdditiveExpression(boolean nonStrictEof) throws FormulaParseException {
        T additionTerm = parseMultiplicativeExpression(nonStrictEof);
        while (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenPlus.getToken() || formulaScanner.getCurrentToken() == FormulaTokenizer.tokenMinus.getToken()) {
            if (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenPlus.getToken()) {
                formulaScanner.nextToken();
                T operand2 = parseMultiplicativeExpression(nonStrictEof);
                additionTerm = createAddFunction(additionTerm, operand2);
            } else if (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenMinus.getToken()) {
                formulaScanner.nextToken();
                T operand2 = parseMultiplicativeExpression(nonStrictEof);
                additionTerm = createSubFunction(additionTerm, operand2);
            } else {
                throw new FormulaParseException(TextBlock.safeValueOf("Internal error: unknown token " + formulaScanner.tokenToString(formulaScanner.getCurrentToken()) + " in parseAdditiveExpression()."));
            }
        }
        return additionTerm;
    }

    /**
     * Left-associative like addition: "8 / 4 / 2" builds div(div(8, 4), 2), which evaluates to 1.
     */
    private T parseMultiplicativeExpression(boolean nonStrictEof) throws FormulaParseException {
        T multiplicationTerm = parseExponentialExpression(nonStrictEof);
        while (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenAsterisk.getToken() || formulaScanner.getCurrentToken() == FormulaTokenizer.tokenSlash.getToken()) {
            if (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenAsterisk.getToken()) {
                formulaScanner.nextToken();
                T operand2 = parseExponentialExpression(nonStrictEof);
                multiplicationTerm = createMulFunction(multiplicationTerm, operand2);
            } else if (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenSlash.getToken()) {
                formulaScanner.nextToken();
                T operand2 = parseExponentialExpression(nonStrictEof);
                multiplicationTerm = createDivFunction(multiplicationTerm, operand2);
            } else {
                throw new FormulaParseException(TextBlock.safeValueOf("Internal error: unknown token " + formulaScanner.tokenToString(formulaScanner.getCurrentToken()) + " in parseMultiplicativeExpression()."));
            }
        }
        return multiplicationTerm;
    }

    /**
     * The caret also folds to the left: "2^3^2" builds exp(exp(2, 3), 2), which evaluates to 64,
     * not 512.
     */
    private T parseExponentialExpression(boolean nonStrictEof) throws FormulaParseException {
        // Signs bind tighter than the caret: "-2^2" yields neg(2) here first, so the result is
        // exp(neg(2), 2), which evaluates to 4.
        T expoTerm = parseUnaryExpression(nonStrictEof);
        while (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenCaret.getToken()) {
            formulaScanner.nextToken();
            // Because the right side is a unary expression, a signed exponent such as "2^-1" is
            // accepted.
            T operand2 = parseUnaryExpression(nonStrictEof);
            expoTerm = createExpFunction(expoTerm, operand2);
        }
        return expoTerm;
    }

    /**
     * Recursive, so signs stack: "--3" builds neg(neg(3)), while a leading plus creates no node at
     * all.
     */
    private T parseUnaryExpression(boolean nonStrictEof) throws FormulaParseException {
        // Minus und dahinter einen Ausdruck
        if (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenMinus.getToken()) {
            formulaScanner.nextToken();
            T operand2 = parseUnaryExpression(nonStrictEof);
            return createNegFunction(operand2);
        }
        // Plus wird einfach ignoriert
        else if (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenPlus.getToken()) {
            formulaScanner.nextToken();
            return parseUnaryExpression(nonStrictEof);
        } else
            // kein Vorzeichen, also ein Primaerausdruck
            return parsePrimaryExpression(nonStrictEof);
    }

    private T parsePrimaryExpression(boolean nonStrictEof) throws FormulaParseException {
        // Ausdruck fuer ( ... ).
        if (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenParenthesisOpen.getToken()) {
            formulaScanner.nextToken();
            // A group restarts at the top precedence level, so "(1 + 2) * 3" multiplies the sum,
            // and the group must end with a closing parenthesis or an exception is thrown.
            T node = parseExpression(nonStrictEof);
            if (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenParenthesisClose.getToken()) {
                formulaScanner.nextToken();
                return node;
            }
            throw new FormulaParseException(TextBlock.safeValueOf(formulaScanner.tokenToString(FormulaTokenizer.tokenParenthesisClose.getToken()) + " expected."));
        }
        // Ausdruck fuer einen Operanden.
        else if (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenOperand.getToken()) {
            return parseOperand();
        }
        // Ausdruck fuer einen Funktionsaufruf.
        else if (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenFunctionCall.getToken()) {
            // The name is read before advancing, because nextToken replaces the current token
            // value.
            String functionName = formulaScanner.getCurrentTokenValue();
            formulaScanner.nextToken();
            if (formulaScanner.getCurrentToken() != FormulaTokenizer.tokenParenthesisOpen.getToken())
                throw new FormulaParseException(TextBlock.safeValueOf("Internal Error: no parenthesis open after function call in parsePrimaryExpression() (token was " + formulaScanner.tokenToString(formulaScanner.getCurrentToken()) + ")."));
            // The parameter text is taken raw from the scanner and passed unparsed to the handler,
            // which does its own parsing of the arguments.
            String parameters = formulaScanner.getParamString();
            // A FunctionParseException from the handler is a FormulaParseException and propagates
            // unchanged to the caller of parse.
            T node = operandHandler.getFunction(functionName, parameters);
            // After the parameter string the scanner is expected to stand before the closing
            // parenthesis, which the check below requires.
            formulaScanner.nextToken();
            if (formulaScanner.getCurrentToken() != FormulaTokenizer.tokenParenthesisClose.getToken())
                throw new FormulaParseException(TextBlock.safeValueOf("Internal Error: no parenthesis close after function call in parsePrimaryExpression() (token was " + formulaScanner.tokenToString(formulaScanner.getCurrentToken()) + ")."));

            formulaScanner.nextToken();
            return node;
        } else
            throw new FormulaParseException(TextBlock.safeValueOf("Unexpected token " + formulaScanner.tokenToString(formulaScanner.getCurrentToken()) + " in parsePrimaryExpression()"));
    }

    protected T parseOperand() throws FormulaParseException {
        // Read before advancing, since nextToken overwrites the current token value.
        String buffer = formulaScanner.getCurrentTokenValue();
        formulaScanner.nextToken();
        final T operand = operandHandler.getOperand(buffer, this.formulaBuilder);
        // A percent sign is only recognised directly after an operand: "50%" yields
        // percentage(50), while "(50)%" leaves the sign unconsumed and the formula is rejected.
        if (formulaScanner.getCurrentToken() == FormulaTokenizer.tokenPercentage.getToken()) {
            formulaScanner.nextToken();
            return createPercentageFunction(operand);
        } else {
            return operand;
        }
    }

    public FormulaScanner getFormulaScanner() {
        return formulaScanner;
    }

    public OperandHandler getOperandHandler() {
        return operandHandler;
    }

    /**
     * Each create method delegates unchanged to the builder; because the parse methods call these
     * public methods, a subclass overriding one changes the nodes built for that operator.
     */
    public T createAddFunction(T operand1, T operand2) {
        return formulaBuilder.createAddFunction(operand1, operand2);
    }

    public T createSubFunction(T operand1, T operand2) {
        return formulaBuilder.createSubFunction(operand1, operand2);
    }

    public T createMulFunction(T operand1, T operand2) {
        return formulaBuilder.createMulFunction(operand1, operand2);
    }

    public T createDivFunction(T operand1, T operand2) {
        return formulaBuilder.createDivFunction(operand1, operand2);
    }

    public T createPercentageFunction(T operand) {
        return formulaBuilder.createPercentageFunction(operand);
    }

    public T createExpFunction(T operand1, T operand2) {
        return formulaBuilder.createExpFunction(operand1, operand2);
    }

    public T createNegFunction(T operand) {
        return formulaBuilder.createNegFunction(operand);
    }

    public T createEqualFunction(T operand1, T operand2) {
        return formulaBuilder.createEqualFunction(operand1, operand2);
    }

    public T createGreaterThanFunction(T operand1, T operand2) {
        return formulaBuilder.createGreaterThanFunction(operand1, operand2);
    }

    public T createGreaterOrEqualFunction(T operand1, T operand2) {
        return formulaBuilder.createGreaterOrEqualFunction(operand1, operand2);
    }

    public T createSmallerThanFunction(T operand1, T operand2) {
        return formulaBuilder.createSmallerThanFunction(operand1, operand2);
    }

    public T createSmallerOrEqualFunction(T operand1, T operand2) {
        return formulaBuilder.createSmallerOrEqualFunction(operand1, operand2);
    }

    public T createAndFunction(T operand1, T operand2) {
        return formulaBuilder.createAndFunction(operand1, operand2);
    }

    public T createOrFunction(T operand1, T operand2) {
        return formulaBuilder.createOrFunction(operand1, operand2);
    }

    public T createNotEqualFunction(T operand1, T operand2) {
        return formulaBuilder.createNotEqualFunction(operand1, operand2);
    }
}
