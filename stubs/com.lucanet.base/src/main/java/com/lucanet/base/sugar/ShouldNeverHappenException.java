// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package com.lucanet.base.sugar;

public class ShouldNeverHappenException extends RuntimeException {

    public ShouldNeverHappenException(final String message) {
        super(message);
    }
}
