// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.time.point;

import java.time.LocalDate;

import ln.base_data.Data;
import ln.base_data.DataType;

/** A calendar day. */
public final class Date implements Data {
    public static final DataType<Date> TYPE = data -> new Date(LocalDate.parse(data.encode()));

    private final LocalDate value;

    private Date(final LocalDate value) {
        this.value = value;
    }

    public static Date valueOf(final int year, final int month, final int day) {
        return new Date(LocalDate.of(year, month, day));
    }

    public int getYear() {
        return this.value.getYear();
    }

    public int getMonth() {
        return this.value.getMonthValue();
    }

    public int getDay() {
        return this.value.getDayOfMonth();
    }

    @Override
    public DataType<Date> getDataType() {
        return TYPE;
    }

    @Override
    public String encode() {
        return this.value.toString();
    }
}
