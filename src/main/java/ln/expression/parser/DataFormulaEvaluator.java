/*
 * Converts a Data value into a plain Java object for formula evaluation: text and URI paths become
 * String, time values LocalTime, dates LocalDate, date-times LocalDateTime, booleans Boolean and
 * numbers BigDecimal. Any other type becomes its formatted string under the given context.
 */
package ln.expression.parser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import ln.base_data.Data;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.num.NumericData;
import ln.base_data.other.Bool;
import ln.base_data.text.TextBlock;
import ln.base_data.time.period.Time;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.TimeOfDay;
import ln.base_data.uri.URIPath;

import org.jetbrains.annotations.NotNull;

public class DataFormulaEvaluator {

    public static Object convertDataToJavaObject(@NotNull  Data data, DataFormatContext context) {

        // This check runs before any type test, so a NIL value of any Data type maps to the shared
        // NullValue.NULLINSTANCE instead of a converted value.
        if  (data.isNIL()) return NullValue.NULLINSTANCE;

        if (data instanceof TextBlock) {
            return ((TextBlock)data).stringValue();
        }

        if (data instanceof TimeOfDay) {
            TimeOfDay timeOfDay = (TimeOfDay) data;
            // LocalTime.of throws DateTimeException when an hour, minute or second is out of
            // range; the date builders below behave the same way for their fields.
            return LocalTime.of(timeOfDay.getHours(), timeOfDay.getMinutes(), timeOfDay.getSeconds());
        } else if (data instanceof Time) {
            Time time = (Time) data;
            return LocalTime.of(time.getHours(), time.getMinutes(), time.getSeconds());
        }

        if (data instanceof Date) {
            Date date = (Date) data;
            return LocalDate.of(date.getYear(), date.getMonth(), date.getDay());
        }

        if (data instanceof DateTime) {
            DateTime dateTime = (DateTime) data;
            return LocalDateTime.of(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(),
                    dateTime.getHours(), dateTime.getMinutes(), dateTime.getSeconds());
        }

        if (data instanceof Bool) {
            return ((Bool)data).isTrue();
        }

        if (data instanceof URIPath) {
            return ((URIPath) data).stringValue();
        }

        if  (data instanceof NumericData) {
            // Conversion goes through the encoded text, so BigDecimal throws NumberFormatException
            // if encode does not yield a plain decimal string.
            return new BigDecimal(data.encode());
        }

        // The format context is used only in this fallback.
        return data.format(context).stringValue();
    }

}
