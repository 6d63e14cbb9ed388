/*
 * Renders an AstNode tree as indented text for toString and error messages, recursing from the
 * root into one shared StringBuilder.
 */
package ln.expression.parser;

public class AstPrinter {

    private AstNode node;

    public static String build(AstNode rootNode) {
        return new AstPrinter(rootNode).render();
    }

    private AstPrinter(AstNode rootNode) {
        this.node = rootNode;
    }


    private String render() {
        StringBuilder stringBuilder = new StringBuilder();
        appendNode(stringBuilder, "", false, node);
        return stringBuilder.toString();
    }

    /**
     * A call node opens with "(CALL ", prints its first child on the same line and each later
     * child on a new line two spaces deeper, then closes; for example CALL[NOT, IDENTIFIER x]
     * becomes "(CALL NOT" followed by a line "  IDENTIFIER[x])".
     */
    private void appendNode(StringBuilder sb, String indent, boolean newLine, AstNode node) {
        if (newLine) {
            sb.append("\n");
            sb.append(indent);
        }
        switch (node.getType()) {
            case CALL -> {
                sb.append("(CALL ");
            }
            case IDENTIFIER -> {
                appendToken(sb, node, node.getToken().getIdentifier());
            }
            case NUMBER -> {
                appendToken(sb, node, String.valueOf(node.getToken().getNumber()));
            }
            // Other token types print only their type name, with no token value.
            default -> {
                sb.append(node.getType());
            }
        }

        for (AstNode child : node.getChildren()) {
            // Comparing by identity with child 0 decides which child shares the opening line.
            if (child == node.getChild(0)) {
                appendNode(sb, indent, false, child);
            } else {
                appendNode(sb, indent+ "  ", true, child);
            }
        }

        if (node.getType() == TokenType.CALL) {
            sb.append(")");
        }
    }

    private void appendToken(StringBuilder sb, AstNode node, String identifier) {
        sb.append(node.getType());
        sb.append("[");
        sb.append(identifier);
        sb.append("]");
    }




}
