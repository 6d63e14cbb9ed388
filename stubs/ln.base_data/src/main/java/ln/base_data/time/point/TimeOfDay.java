// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.time.point;

import java.time.LocalTime;

import ln.base_data.Data;
import ln.base_data.DataType;

/** A time of day, to the second. */
public final class TimeOfDay implements Data {
    public static final DataType<TimeOfDay> TYPE = data -> new TimeOfDay(LocalTime.parse(data.encode()));

    private final LocalTime value;

    private TimeOfDay(final LocalTime value) {
        this.value = value;
    }

    public static TimeOfDay valueOf(final int hours, final int minutes, final int seconds) {
        return new TimeOfDay(LocalTime.of(hours, minutes, seconds));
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
    public DataType<TimeOfDay> getDataType() {
        return TYPE;
    }

    @Override
    public String encode() {
        return this.value.toString();
    }
}
