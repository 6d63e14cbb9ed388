/*
 * Represents a node of a parsed expression tree: a leaf wraps one token and has no children, while
 * a call node carries a CALL token and an ordered child list. The printer and the type checker
 * treat the first child as the operator and the remaining children as its operands.
 */
package ln.expression.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AstNode {

    private final Token token;
    private final List<AstNode> children;


    /**
     * Leaf constructor; the shared empty list cannot be modified, so a leaf stays childless.
     */
    private AstNode(Token token) {
        this.token = token;
        this.children = Collections.emptyList();
    }

    public AstNode(AstNode[] childNodes) {
        this(Arrays.asList(childNodes));
    }

    /**
     * The list is copied, so later changes to the caller's list or array do not alter this node's
     * children.
     */
    public AstNode(List<AstNode> nodes) {
        this.token = Token.forType(TokenType.CALL);
        this.children = new ArrayList<>(nodes);
    }


    public TokenType getType() {
        return token.getType();
    }

    public static AstNode create(Token token) {
        return new AstNode(token);
    }

    public int childCount() {
        return children.size();
    }

    public AstNode getChild(int index) {
        return children.get(index);
    }

    public static AstNode createCall(AstNode... nodes) {
        return new AstNode(nodes);
    }

    public static AstNode createCall(List<AstNode> nodes) {
        return new AstNode(nodes);
    }

    public Token getToken() {
        return token;
    }

    public List<AstNode> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return AstPrinter.build(this);
    }

    public boolean isType(TokenType type) {
        return getToken().getType().equals(type);
    }
}
