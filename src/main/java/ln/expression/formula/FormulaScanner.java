/*
 * Defines the tokenizer contract the parser drives: initScanner loads the text, nextToken
 * advances, and getCurrentToken returns an integer compared against Token ids. Token is a registry
 * shared by the whole process that gives each distinct token string a small integer id, and
 * Operator pairs an operator's text with its Token.
 */
package ln.expression.formula;

import java.util.HashMap;
import java.util.Vector;

import org.jetbrains.annotations.NotNull;

public interface FormulaScanner {

    void initScanner(String formula);

    String getParamString() throws FormulaParseException;

    void nextToken() throws FormulaParseException;

    String tokenToString(int token);

    int getCurrentToken();

    String getCurrentTokenValue();

    void setOperators(Operator[] operators);

    Operator[] getOperators();

    @NotNull
    public String getNextLogicalArgument() throws FormulaParseException;

    @NotNull
    public String getLogicalArgumentsBetweenParenthesis() throws FormulaParseException;

    public boolean isNextTokenParenthesis() throws FormulaParseException;

    public static class Token {

        /**
         * The index of the token string in tokenStrings, fixed when the token is constructed.
         */
        private int tokenId;
        private String tokenString;
        /**
         * Both collections are static, so ids are shared by every scanner in the process.
         */
        protected static final HashMap<String, Token> stringToToken = new HashMap<>();
        protected static final Vector<String> tokenStrings = new Vector<String>();

        protected Token(String tokenString) {
            this.tokenString = tokenString;
            tokenStrings.add(tokenString);
            // indexOf returns the first match, so constructing a second Token with an existing
            // string yields the same id as the first one.
            tokenId = tokenStrings.indexOf(tokenString);
        }

        /**
         * Returns the already registered instance for a repeated string, so each token string
         * keeps a single instance and a stable id; the first string registered gets id 0.
         */
        public static Token register(String tokenString) {
            if (stringToToken.containsKey(tokenString)) {
                return stringToToken.get(tokenString);
            }
            Token t = new Token(tokenString);
            stringToToken.put(tokenString, t);
            return t;
        }

        public int getToken() {
            return tokenId;
        }

        public String getTokenString() {
            return tokenString;
        }

        /**
         * Equality and hashCode use only the token string, which matches how register keys its
         * map.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Token)) {
                return false;
            }
            Token that = (Token) obj;
            if (!tokenString.equals(that.tokenString)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return tokenString.hashCode();
        }
    }


    public static class Operator {

        private String operator;
        private Token token;

        public Operator(String operator, Token token) {
            this.operator = operator;
            this.token = token;
        }

        public String getOperator() {
            return operator;
        }

        public Token getToken() {
            return token;
        }
    }
}
