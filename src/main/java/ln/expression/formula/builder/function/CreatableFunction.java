/*
 * Contract for one function the parser knows: it exposes a name and an optional mnemonic for
 * lookup, validates the split argument strings, and then builds an instance of T by parsing those
 * strings.
 */
package ln.expression.formula.builder.function;

import java.util.List;
import java.util.Optional;

import ln.expression.formula.FormulaParseException;
import ln.expression.formula.FormulaParser;

import org.jetbrains.annotations.NotNull;

public interface CreatableFunction<T> {

    @NotNull
    T createInstance(@NotNull String functionName, @NotNull List<String> arguments, @NotNull FormulaParser<T> parser) throws FormulaParseException;

    /**
     * FunctionFactory calls this before createInstance, so createInstance can index arguments
     * directly.
     */
    void validate(@NotNull List<String> arguments) throws FormulaParseException;

    @NotNull
    String getFunctionName();

    @NotNull
    Optional<String> getFunctionMnemonic();

}
