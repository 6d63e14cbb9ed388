// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_util;

import java.util.regex.Pattern;

public final class RegexUtil {

    private RegexUtil() {
    }

    /** @return the parts of the text between the separators, empty ones included */
    public static String[] split(final String text, final char separator) {
        return text.split(Pattern.quote(String.valueOf(separator)), -1);
    }
}
