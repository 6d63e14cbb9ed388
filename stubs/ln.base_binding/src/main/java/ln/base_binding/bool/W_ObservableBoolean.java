// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_binding.bool;

/** A boolean value that may change; write side. */
public final class W_ObservableBoolean implements R_ObservableBoolean {
    private boolean value;

    private W_ObservableBoolean(final boolean value) {
        this.value = value;
    }

    public static W_ObservableBoolean of(final boolean value) {
        return new W_ObservableBoolean(value);
    }

    public void set(final boolean value) {
        this.value = value;
    }

    @Override
    public boolean isTrue() {
        return this.value;
    }
}
