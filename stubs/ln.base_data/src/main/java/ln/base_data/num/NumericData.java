// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.num;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.function.Function;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.TextBlock;

/** The base of the numbers. */
public abstract class NumericData implements Data {
    /** As many as a double holds. */
    private static final int MAX_FRACTION_DIGITS = 340;

    private final Number value;

    NumericData(final Number value) {
        this.value = value;
    }

    final Number number() {
        return this.value;
    }

    @Override
    public String encode() {
        return new BigDecimal(number().toString()).toPlainString();
    }

    @Override
    public TextBlock format(final DataFormatContext context) {
        final NumberFormat format = NumberFormat.getNumberInstance(context.getLocale());
        format.setMaximumFractionDigits(MAX_FRACTION_DIGITS);
        return TextBlock.safeValueOf(format.format(number()));
    }

    @Override
    public boolean equals(final Object other) {
        return other != null && other.getClass() == getClass() && number().equals(((NumericData) other).number());
    }

    @Override
    public int hashCode() {
        return number().hashCode();
    }

    @Override
    public String toString() {
        return encode();
    }

    /** Converts any number to the number data class D. */
    static class NumberType<D extends NumericData> implements DataType<D> {
        private final Function<Number, D> create;

        NumberType(final Function<Number, D> create) {
            this.create = create;
        }

        @Override
        public D convert(final Data data) {
            return this.create.apply(((NumericData) data).number());
        }
    }
}
