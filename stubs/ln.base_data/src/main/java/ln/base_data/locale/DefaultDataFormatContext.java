// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.locale;

import java.util.Locale;

public final class DefaultDataFormatContext implements DataFormatContext {
    public static final DefaultDataFormatContext DE = new DefaultDataFormatContext(Locale.GERMANY);

    private final Locale locale;

    public DefaultDataFormatContext(final Locale locale) {
        this.locale = locale;
    }

    @Override
    public Locale getLocale() {
        return this.locale;
    }
}
