/*
 * Sets up the base Scanner with a fixed table of six keywords and their token types, and with
 * single and double quotes as its two quote characters.
 */
package ln.expression.parser;

public class FormulaScanner extends Scanner {
	
	public FormulaScanner(String input, boolean unquoteAllNonKw) {
		super(KEYWORDS, '\'', '"', input, unquoteAllNonKw);
	}

    /**
     * This array is static, so every FormulaScanner passes the same table to Scanner.
     */
    private static Keyword KEYWORDS[] = { 
    		Keyword.create("and", TokenType.AND),
    		Keyword.create("or", TokenType.OR),
    		Keyword.create("not", TokenType.NOT),
    		Keyword.create("contains", TokenType.CONTAINS),
    		Keyword.create("true", TokenType.TRUE),
    		Keyword.create("false", TokenType.FALSE),
    };
}
