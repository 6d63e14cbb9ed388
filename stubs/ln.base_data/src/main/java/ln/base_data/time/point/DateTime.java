// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.time.point;

import java.time.LocalDateTime;

import ln.base_data.Data;
import ln.base_data.DataType;

/** A point in time: a calendar day and a time of that day, to the second. */
public final class DateTime implements Data {
    public static final DataType<DateTime> TYPE = data -> new DateTime(LocalDateTime.parse(data.encode()));

    private final LocalDateTime value;

    private DateTime(final LocalDateTime value) {
        this.value = value;
    }

    public static DateTime valueOf(final int year, final int month, final int day, final int hours, final int minutes, final int seconds) {
        return new DateTime(LocalDateTime.of(year, month, day, hours, minutes, seconds));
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

    public int getHours() {
        return this.value.getHour();
    }

    public int getMinutes() {
        return this.value.getMinute();
    }

    public int getSeconds() {
        return this.value.getSecond();
    }

    @Override
    public DataType<DateTime> getDataType() {
        return TYPE;
    }

    @Override
    public String encode() {
        return this.value.toString();
    }
}
