/*
 * Tests DataFormulaEvaluator.convertDataToJavaObject, which turns base_data values into the plain
 * Java objects that FormulaEvaluator works with. Converted values are used as formula variables,
 * and the test also checks the result of converting each kind of data. NIL becomes the shared
 * NullValue instance.
 */
package ln.expression.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.locale.DefaultDataFormatContext;
import ln.base_data.num.Float64;
import ln.base_data.num.Int32;
import ln.base_data.other.Bool;
import ln.base_data.text.Identifier;
import ln.base_data.text.Text;
import ln.base_data.time.period.Time;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.TimeOfDay;
import ln.base_data.uri.URIPath;

import org.junit.jupiter.api.Test;

class DataFormulaEvaluatorTest {

    @Test
    void convertedDataFeedsTheEvaluator() throws Exception {
        // Map.of refuses null values, so the NIL conversion has to give a real object, the shared
        // NullValue.
        final Map<String, Object> variables = Map.of(
                "price", convert(Float64.valueOf(2.5)),
                "count", convert(Int32.valueOf(4)),
                "label", convert(Text.safeValueOf("xyz")),
                "active", convert(Bool.valueOf(true)),
                "day", convert(Date.valueOf(2020, 1, 31)),
                "missing", convert(Identifier.NIL));

        // Traced: 2.5 * 4 = 10; "xyz" contains "y"; active is true; 2020-01-31 is after
        // 2020-01-01; and the null value is unequal to 1, so every part of the AND is true.
        assertTrue(FormulaEvaluator.isTrue(FormulaParser.parse(
                "price * count = 10 AND label CONTAINS \"y\" AND active = true AND day > {d '2020-01-01'} AND missing <> 1"), variables));
    }

    @Test
    void convertsEachKindOfData() {
        // Float64 becomes a BigDecimal whose value is 2.5.
        assertEquals(new BigDecimal("2.5"), convert(Float64.valueOf(2.5)));
        assertEquals(Boolean.FALSE, convert(Bool.valueOf(false)));
        // Text and URIPath both become plain Strings.
        assertEquals("xyz", convert(Text.safeValueOf("xyz")));
        assertEquals("/a/b", convert(URIPath.valueOf("/a/b")));
        // TimeOfDay and Time both become LocalTime; a Time of 2 h 5 min is read as the time of day
        // 02:05.
        assertEquals(LocalTime.of(12, 30, 15), convert(TimeOfDay.valueOf(12, 30, 15)));
        assertEquals(LocalTime.of(2, 5, 0), convert(Time.valueOf(2, 5, 0)));
        assertEquals(LocalDate.of(2020, 1, 31), convert(Date.valueOf(2020, 1, 31)));
        assertEquals(LocalDateTime.of(2020, 1, 31, 12, 30, 15), convert(DateTime.valueOf(2020, 1, 31, 12, 30, 15)));
        // NIL converts to the shared instance itself, so assertSame is used.
        assertSame(NullValue.NULLINSTANCE, convert(Identifier.NIL));
    }

    private static Object convert(final Data data) {
        // Every conversion in this test uses the DE format context.
        return DataFormulaEvaluator.convertDataToJavaObject(data, DefaultDataFormatContext.DE);
    }
}
