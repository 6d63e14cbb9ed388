// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_locale;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/** The number formats of a locale for the user interface. */
public final class UINumberFormat {
    private final Locale locale;

    UINumberFormat(final Locale locale) {
        this.locale = locale;
    }

    /** @return a format for editing: no grouping, at most the given decimal digits */
    public NumberFormat getDoubleEditFormat(final int maxDecimalDigits) {
        final NumberFormat format = NumberFormat.getNumberInstance(this.locale);
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(maxDecimalDigits);
        return format;
    }

    /** @return a format for display: grouped, with decimal digits in the given range */
    public NumberFormat getDoubleDisplayFormat(final int minDecimalDigits, final int maxDecimalDigits) {
        final NumberFormat format = NumberFormat.getNumberInstance(this.locale);
        format.setMinimumFractionDigits(minDecimalDigits);
        format.setMaximumFractionDigits(maxDecimalDigits);
        return format;
    }

    public char getDecimalSeperator() {
        return DecimalFormatSymbols.getInstance(this.locale).getDecimalSeparator();
    }
}
