/*
 * Collects the argument expressions for one method call and turns them into a MethodCall. The
 * constructor looks up the method from the world by its usage signature. Each argument method
 * appends one expression to the list, so arguments keep the order in which they were added. A
 * builder allows a single build; after that, every public method throws IllegalStateException.
 */
package ln.expression;

import com.lucanet.base.collection.list.IListBuilder;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.text.Identifier;

public class MethodCallBuilder {
    private final ExpressionWorld world;
    private final Method method;
    private final IListBuilder<Expression> arguments = IListBuilder.of();
    private boolean built;

    /**
     * The method is resolved once, here, and kept for build, so the signature is not looked up
     * again later.
     */
    MethodCallBuilder(final ExpressionWorld world, final String usageSignature) {
        this.world = world;
        this.method = world.findMethod(usageSignature);
    }

    /**
     * Adds an argument to the method call with the given data as const expression.
     * The type of the constant expression will be looked up.
     *
     * @param value the values of the expression
     * @return this
     * @see #constArgValue(Type, Data, MethodCall...)
     */
    @Deprecated
    public MethodCallBuilder constArgValue(final Data value, final MethodCall... methodCalls) {
        checkNotBuilt();
        // The expression's Type is looked up through the world from the value's data type, whereas
        // the overload below takes the Type from the caller.
        this.arguments.inject(Expression.createConstExpression(this.world.lookupTypeByDataType(value.getDataType()), value, methodCalls));
        return this;
    }

    /**
     * @see #constArgValue(Data, MethodCall...)
     */
    public <D extends Data, T extends DataType<D>> MethodCallBuilder constArgValue(final Type<D, T> valueType, final D value, final MethodCall... methodCalls) {
        checkNotBuilt();
        this.arguments.inject(Expression.createConstExpression(valueType, value, methodCalls));
        return this;
    }

    public MethodCallBuilder varArgValue(final Identifier varName, final MethodCall... methodCalls) {
        checkNotBuilt();
        this.arguments.inject(Expression.createVariableExpression(varName, methodCalls));
        return this;
    }

    public MethodCallBuilder addExpression(final Expression expression) {
        checkNotBuilt();
        this.arguments.inject(expression);
        return this;
    }

    /**
     * The flag is set before the MethodCall is created, so any later build or argument call fails
     * in checkNotBuilt.
     */
    public MethodCall build() {
        checkNotBuilt();
        this.built = true;
        return new MethodCall(this.method, this.arguments.build());
    }

    /**
     * Guards every public method, so one builder yields at most one MethodCall.
     */
    private void checkNotBuilt() {
        if (this.built) {
            throw new IllegalStateException("already build");
        }
    }

}
