// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_binding.bool;

/** A boolean value that may change; read side. */
public interface R_ObservableBoolean {

    boolean isTrue();

    default boolean isFalse() {
        return !isTrue();
    }
}
