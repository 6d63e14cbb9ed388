// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package com.lucanet.base.sugar;

public final class Checks {

    private Checks() {
    }

    public static void checkArgument(final boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}
