package steel.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Static date helpers based on java.util.Calendar.
 */
public class DateUtil {
    /** Fields from the smallest up, as cleared by roundDate. */
    private static final int[] FIELDS = { Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE,
            Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR };

    /**
     * Truncates the date to the given field: every smaller field is set to its minimum, e.g.
     * DAY_OF_MONTH gives 00:00:00.000 of the same day and HOUR_OF_DAY the start of the hour.
     * Calendar.HOUR counts as HOUR_OF_DAY.
     */
    public static Date roundDate(Date date, int field) {
        // HOUR is the 12-hour field and is not in FIELDS; without this mapping it would reach the
        // exception.
        if (field == Calendar.HOUR) {
            field = Calendar.HOUR_OF_DAY;
        }
        // Uses the default time zone and locale, so the result depends on the JVM's settings.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        for (int f : FIELDS) {
            if (f == field) {
                return c.getTime();
            }
            // Clears smaller fields before reaching the target, e.g. MONTH turns 2020-03-15 10:20
            // into 2020-03-01 00:00:00.000.
            c.set(f, c.getActualMinimum(f));
        }
        // Reached for any field not in FIELDS, e.g. DAY_OF_WEEK.
        throw new IllegalArgumentException("Unsupported calendar field=[" + field + "].");
    }

    /**
     * Adds amount to the field with Calendar.add, so it carries into larger fields (the day
     * after the last of a month is the 1st of the next month).
     */
    public static Date rollDate(Date date, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Negative amounts go back: DAY_OF_MONTH -1 on 1 March gives the last day of February.
        c.add(field, amount);
        return c.getTime();
    }
}
