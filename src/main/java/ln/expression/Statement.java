/*
 * A statement either defines a new typed variable (type non-null) or assigns to an existing one
 * (type null), with an expression giving the value. validate checks the statement against a map of
 * variable types that the caller passes along from statement to statement, and it records
 * definitions in that map. storeValue does the same against runtime values: it evaluates the
 * expression and then inserts or replaces the variable's entry.
 */
package ln.expression;

import com.lucanet.base.collection.map.WMap;

import ln.base_data.Data;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.Identifier;
import ln.base_locale.BaseLocaleManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Statement {
    /**
     * Null marks an assignment and non-null marks a definition; storeValue and validate both
     * branch on this.
     */
    final @Nullable Type type;
    final Identifier identifier;
    final Expression expression;

    public static Statement createVariableDefinition(
        final @NotNull Type type, final @NotNull Identifier identifier, final @NotNull Expression expression) {
        return new Statement(type, identifier, expression);
    }

    public static Statement createVariableAssignment(final @NotNull Identifier identifier, final @NotNull Expression expression) {
        return new Statement(null, identifier, expression);
    }

    private Statement(final @Nullable Type type, final Identifier identifier, final Expression expression) {
        this.type = type;
        this.identifier = identifier;
        this.expression = expression;
    }

    /**
     * Unlike format, which yields "T x = expr", this joins type, name and expression with commas
     * and uses the base locale's format context.
     */
    @Override public String toString() {
        var buffer = new CharBuffer();
        var formatContext = BaseLocaleManager.getDataFormatContext();
        if (this.type != null) {
            buffer.append(this.type.identifier).append(", ");
        }
        buffer.append(this.identifier.format(formatContext).stringValue())
            .append(", ")
            .append(this.expression.format(formatContext));

        return buffer.toString();
    }

    public String format(final DataFormatContext formatContext) {
        final var sb = new CharBuffer();
        if (this.type != null) {
            sb.append(this.type.identifier).append(' ');
        }
        sb.append(this.identifier).append(" = ");
        sb.append(this.expression.format(formatContext));
        return sb.toString();
    }

    /**
     * A definition inserts a new entry, while an assignment replaces the existing one. The
     * asserts, which run only with assertions enabled, check that the value's data type matches
     * the declared type or the variable's current value.
     */
    void storeValue(final WMap<Identifier, Data> variables) {
        final var value = this.expression.evaluate(variables);
        if (this.type != null) {
            assert value.getDataType() == this.type.dataType;

            variables.inject(this.identifier, value);
        } else {
            assert value.getDataType() == variables.get(this.identifier).getDataType();

            variables.replace(this.identifier, value);
        }
    }

    final void validate(final ExpressionSheet sheet, final WMap<Identifier, Type> varByName) throws InvalidExpressionSheetException {
        if (this.type != null) {
            // A definition fails if the name is already in the map (e.g. defining x twice), and an
            // assignment fails if the name is not there yet.
            if (!varByName.containsKey(this.identifier)) {
                sheet.world.checkTypeKnown(sheet, this, this.type);
            } else {
                throw new InvalidExpressionSheetException("duplicate var def: " + this.identifier, sheet, this);
            }
        } else {
            if (!varByName.containsKey(this.identifier)) {
                throw new InvalidExpressionSheetException("var not defined: " + this.identifier, sheet, this);
            }
        }

        // The expression is validated before the definition is recorded, so it cannot refer to the
        // variable being defined.
        this.expression.validate(sheet, this, varByName);

        // For an assignment, the earlier containsKey check ensures this lookup finds a type.
        final var type = this.type != null ? this.type : varByName.get(this.identifier);
        final var expType = this.expression.resolveType(varByName);
        if (!type.equals(expType)) {
            throw new InvalidExpressionSheetException("type mismatch: " + type.identifier + " " + this.identifier + " = " + expType.identifier, sheet, this);
        }

        // The name is recorded only after every check has passed, so a statement that throws
        // leaves the map unchanged.
        if (this.type != null) {
            varByName.inject(this.identifier, this.type);
        }
    }
}
