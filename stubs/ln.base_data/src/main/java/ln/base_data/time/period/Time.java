// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data.time.period;

import java.time.Duration;

import ln.base_data.Data;
import ln.base_data.DataType;

/** A span of time, to the second. */
public final class Time implements Data {
    public static final DataType<Time> TYPE = data -> new Time(Duration.parse(data.encode()));

    private final Duration value;

    private Time(final Duration value) {
        this.value = value;
    }

    public static Time valueOf(final int hours, final int minutes, final int seconds) {
        return new Time(Duration.ofHours(hours).plusMinutes(minutes).plusSeconds(seconds));
    }

    public int getHours() {
        return (int) this.value.toHours();
    }

    public int getMinutes() {
        return this.value.toMinutesPart();
    }

    public int getSeconds() {
        return this.value.toSecondsPart();
    }

    @Override
    public DataType<Time> getDataType() {
        return TYPE;
    }

    @Override
    public String encode() {
        return this.value.toString();
    }
}
