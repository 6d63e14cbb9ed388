// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_util;

public final class MathUtil {

    private MathUtil() {
    }

    public static int min(final int a, final int b) {
        return Math.min(a, b);
    }

    public static double pow(final double base, final double exponent) {
        return Math.pow(base, exponent);
    }
}
