package steel.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts values to and from text with a display pattern.
 */
public class StringFormat {
    /**
     * Formats a Date with SimpleDateFormat and a Number with DecimalFormat; without a pattern, or
     * for any other type, the value's String.valueOf is returned. A null value gives null.
     */
    public static String toString(String pattern, Object value) {
        if (value == null) {
            return null;
        }
        // An empty pattern counts as none.
        if (pattern != null && pattern.length() > 0) {
            if (value instanceof Date) {
                // A new formatter per call, since these format classes hold state and are not
                // thread-safe. Example: "#,##0.00" gives 1,234.50.
                return new SimpleDateFormat(pattern).format((Date) value);
            }
            if (value instanceof Number) {
                return new DecimalFormat(pattern).format(value);
            }
        }
        return String.valueOf(value);
    }

    /**
     * Parses the text with SimpleDateFormat, e.g. ("yyyy-MM-dd", "2020-01-31").
     */
    public static Date fromStringToDate(String pattern, String value) throws ParseException {
        // Lenient by default, so "2020-02-30" gives 1 March. Text after the matched part is
        // ignored.
        return new SimpleDateFormat(pattern).parse(value);
    }
}
