/*
 * Pins down the string, date and macro helpers by example: pattern formatting of dates and
 * numbers, null-safe parsing, lenient conversions with defaults, list splitting and XML cutting,
 * date truncation and rolling, and macro interpretation. Each test builds its own inputs, so the
 * tests share no state. Expected dates come from the local date helper, which parses in the JVM's
 * default time zone just as the helpers under test do, so expected and actual instants agree
 * whatever zone the build runs in.
 */
package steel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class FoundationTest {

    /**
     * SimpleDateFormat is not thread-safe, so one is made per call; the millisecond pattern lets
     * expected values be written as readable text.
     */
    private static Date date(String s) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(s);
    }

    @Test
    public void formatsDatesAndNumbersByPattern() throws Exception {
        Date d = date("2020-03-07 09:05:01.002");
        // Every field is zero-padded by the pattern: month 3 becomes 03, minute 5 becomes 05 and
        // millisecond 2 becomes 002.
        assertEquals("20200307090501002", StringUtil.format("yyyyMMddHHmmssSSS", d));
        // A java.sql.Date is a Date subclass, so it takes the same date pattern.
        assertEquals("2020-03-07", StringUtil.format("yyyy-MM-dd", new java.sql.Date(d.getTime())));
        // Twelve zeros left-pad 12345, five digits, with seven zeros to a width of twelve.
        assertEquals("000000012345", StringUtil.format("000000000000", 12345L));
        // With #,###.## the fraction .891 is cut to two places, .89, and thousands get separators.
        assertEquals("1,234,567.89", StringUtil.format("#,###.##", new BigDecimal("1234567.891")));
        // No pattern, or a type that has none: the value's text.
        assertEquals("12", StringUtil.format(null, 12));
        assertEquals("abc", StringUtil.format("yyyy", "abc"));
        // formatString takes printf-style conversions, so %d receives the long 7.
        assertEquals("ResId=7", StringUtil.formatString("ResId=%d", 7L));
    }

    @Test
    public void stringFormatIsNullSafeAndParsesDates() throws Exception {
        // A null value gives null, not the text "null".
        assertNull(StringFormat.toString("yyyy-MM-dd", null));
        // Fields the pattern lacks default to midnight, so the parsed value equals the start of
        // that day, in either layout.
        assertEquals(date("2021-01-31 00:00:00.000"), StringFormat.fromStringToDate("yyyy-MM-dd", "2021-01-31"));
        assertEquals(date("2021-01-31 00:00:00.000"), StringUtil.parseToDate("yyyyMMdd", "20210131"));
        // Unparseable text must come out as the checked ParseException, not as a null.
        try {
            StringFormat.fromStringToDate("yyyy-MM-dd", "not a date");
            fail();
        } catch (ParseException expected) {
        }
    }

    @Test
    public void conversionsFallBackToDefaults() {
        // The text is trimmed before parsing, so " 42 " gives 42; text that fails to parse, and
        // null, both give the default.
        assertEquals(42, StringUtil.asInt(" 42 ", -1));
        assertEquals(12, StringUtil.asInt("abc", 12));
        assertEquals(-1, StringUtil.asInt(null, -1));
        // asInteger has no default and gives null unless the whole text is a number; a trailing
        // unit is not skipped.
        assertNull(StringUtil.asInteger("12px"));
        // Only "true", in any case, counts as true; other words such as "yes" fall back to the
        // default.
        assertEquals(true, StringUtil.asBool("TRUE", false));
        assertEquals(false, StringUtil.asBool("yes", false));
        // Only the zero-length string becomes null; a single space is kept.
        assertNull(StringUtil.emptyAsNull(""));
        assertEquals(" ", StringUtil.emptyAsNull(" "));
        // Blank means whitespace only, so two spaces take the default; empty means zero length, so
        // the same two spaces are kept.
        assertEquals("d", StringUtil.defaultStringIfBlank("  ", "d"));
        assertEquals("  ", StringUtil.defaultStringIfEmpty("  ", "d"));
        // asReflect reads a static field named by its full class and field path; an unknown field
        // must fail as a RuntimeException.
        assertEquals(Calendar.DAY_OF_MONTH, StringUtil.asReflect("java.util.Calendar.DAY_OF_MONTH"));
        try {
            StringUtil.asReflect("java.util.Calendar.NO_SUCH_FIELD");
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void separatesAndCutsXml() {
        // Pieces are neither trimmed nor dropped when empty: " O=Org" keeps its leading space and
        // ",," yields an empty piece, four pieces in all.
        List<String> parts = StringUtil.separateString("CN=Test, O=Org,,C=CN", ",", false);
        assertEquals("[CN=Test,  O=Org, , C=CN]", parts.toString());
        // Four element starts begin with "<item", but <items> must not match while the
        // self-closing <item/> must, leaving three matches.
        String xml = "<list><item id=\"1\">a</item><items>x</items><item>b</item><item/></list>";
        // With true each match includes its own tags; with false only the body between them, so
        // the first two bodies are a and b.
        String[] with = StringUtil.subXML(xml, "item", true);
        assertEquals(3, with.length);
        assertEquals("<item id=\"1\">a</item>", with[0]);
        assertEquals("<item/>", with[2]);
        String[] inner = StringUtil.subXML(xml, "item", false);
        assertEquals("a", inner[0]);
        assertEquals("b", inner[1]);
        // A tag that never appears yields an empty array, not null.
        assertEquals(0, StringUtil.subXML(xml, "none", true).length);
    }

    @Test
    public void roundDateTruncatesAndRollDateCarries() throws Exception {
        // roundDate truncates: every field below the chosen one is zeroed, so by HOUR_OF_DAY
        // 17:45:33.250 becomes 17:00:00.000, and by MONTH the day also resets to the first.
        Date d = date("2020-01-31 17:45:33.250");
        assertEquals(date("2020-01-31 00:00:00.000"), DateUtil.roundDate(d, Calendar.DATE));
        assertEquals(date("2020-01-31 17:00:00.000"), DateUtil.roundDate(d, Calendar.HOUR_OF_DAY));
        assertEquals(date("2020-01-31 17:45:00.000"), DateUtil.roundDate(d, Calendar.MINUTE));
        assertEquals(date("2020-01-01 00:00:00.000"), DateUtil.roundDate(d, Calendar.MONTH));
        // Start of the next day: carries across the month end, and back across the year.
        assertEquals(date("2020-02-01 00:00:00.000"), DateUtil.rollDate(DateUtil.roundDate(d, Calendar.DATE), Calendar.DATE, 1));
        assertEquals(date("2019-12-31 17:45:33.250"), DateUtil.rollDate(date("2020-01-01 17:45:33.250"), Calendar.DATE, -1));
        // Adding one month to day 31 clamps to the last day of the next month, 29 in a leap year,
        // and the time of day is kept.
        assertEquals(date("2020-02-29 17:45:33.250"), DateUtil.rollDate(d, Calendar.MONTH, 1));
    }

    @Test
    public void interpreterAsksContainerOncePerOccurrenceLeftToRight() {
        // Records every lookup so the test can check the order and number of container calls.
        final List<String> asked = new ArrayList<String>();
        MacroVariableContainer params = new MacroVariableContainer() {
            public void setMacroVariable(String name, Object value) {
            }

            public void removeMacroVariable(String name) {
            }

            public Object getMacroVariable(String name) {
                asked.add(name);
                // Returns null for "a" to show how a null value is written, and "?" for every
                // other name.
                return "a".equals(name) ? null : "?";
            }
        };
        // The trailing "${open" has no closing delimiter and must be copied as it stands; "before"
        // occurs twice and must be looked up twice, not cached.
        String sql = MacroVariableInterpreter.interpret("t < ${before} and (x = ${a} or y = ${before}) ${open",
                "${", "}", params);
        // A null value is written as the text null.
        assertEquals("t < ? and (x = null or y = ?) ${open", sql);
        assertEquals("[before, a, before]", asked.toString());
        // Other delimiters, as the app log templates use.
        asked.clear();
        // With single-brace delimiters the whole text between the braces, dot included, is the
        // name passed to the container.
        assertEquals("user ? logged ?", MacroVariableInterpreter.interpret("user {0} logged {1.name}", "{", "}", params));
        assertEquals("[0, 1.name]", asked.toString());
    }
}
