// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_locale;

import java.util.Locale;

import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DefaultDataFormatContext;

/** Follows the JVM's default locale. */
public final class BaseLocaleManager {
    private static final BaseLocaleManager INSTANCE = new BaseLocaleManager();

    private BaseLocaleManager() {
    }

    public static BaseLocaleManager get() {
        return INSTANCE;
    }

    public static DataFormatContext getDataFormatContext() {
        return new DefaultDataFormatContext(Locale.getDefault());
    }

    public UINumberFormat getUINumberFormat() {
        return new UINumberFormat(Locale.getDefault());
    }
}
