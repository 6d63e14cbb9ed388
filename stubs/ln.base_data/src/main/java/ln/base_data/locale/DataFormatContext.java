// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.locale;

import java.util.Locale;

public interface DataFormatContext {

    Locale getLocale();
}
