package steel.util;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static string helpers: blank tests, defaults, conversions and formatting.
 */
public class StringUtil {
    /**
     * Date values use SimpleDateFormat, Number values DecimalFormat; a null pattern or other types
     * give String.valueOf. A null value gives null.
     */
    public static String format(String pattern, Object value) {
        return StringFormat.toString(pattern, value);
    }

    /**
     * Same as String.format, e.g. ("ResId=%d", 1L).
     */
    public static String formatString(String format, Object... args) {
        // Uses the default locale, so %f and similar conversions follow the JVM's settings.
        return String.format(format, args);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        // trim removes only chars up to U+0020, so a string of U+00A0 spaces is not blank.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * "" gives null; any other value is returned as is.
     */
    public static String emptyAsNull(String s) {
        // Blank text such as " " is kept.
        return isEmpty(s) ? null : s;
    }

    public static String defaultStringIfEmpty(String s, String defaultString) {
        return isEmpty(s) ? defaultString : s;
    }

    public static String defaultStringIfBlank(String s, String defaultString) {
        return isBlank(s) ? defaultString : s;
    }

    /**
     * "true"/"false" (any case) give the matching value; null or anything else gives def.
     */
    public static boolean asBool(String s, boolean def) {
        if (s != null) {
            // Surrounding whitespace is ignored, so " TRUE " gives true.
            if ("true".equalsIgnoreCase(s.trim())) {
                return true;
            }
            if ("false".equalsIgnoreCase(s.trim())) {
                return false;
            }
        }
        return def;
    }

    /**
     * A null or non-numeric value gives def.
     */
    public static int asInt(String s, int def) {
        Integer i = asInteger(s);
        return i == null ? def : i.intValue();
    }

    /**
     * A null or non-numeric value gives null.
     */
    public static Integer asInteger(String s) {
        if (s == null) {
            return null;
        }
        try {
            // A leading + or - is accepted. Decimals and values beyond int range, such as
            // "3000000000", give null.
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Reads a public static field named by "package.Class.FIELD", e.g. "steel.metadata.Types.AUTO".
     */
    public static Object asReflect(String s) {
        // The text needs at least one dot; without one, substring throws outside the try. A nested
        // class is written "pkg.Outer$Inner.FIELD".
        int i = s.lastIndexOf('.');
        try {
            // Uses this class's loader. An instance field makes get(null) throw, which is wrapped
            // below.
            return Class.forName(s.substring(0, i)).getField(s.substring(i + 1)).get(null);
        } catch (Exception e) {
            throw new RuntimeException("Cannot read static field [" + s + "].", e);
        }
    }

    public static Date parseToDate(String pattern, String value) throws ParseException {
        return StringFormat.fromStringToDate(pattern, value);
    }

    /**
     * Returns the text as given; null stays null.
     */
    public static String parseToString(String s) {
        return s;
    }

    /**
     * Splits s at each occurrence of delim (plain text, not a regex), keeping empty items and their
     * order; with trim true each item is trimmed. A null s gives an empty list.
     */
    public static List<String> separateString(String s, String delim, boolean trim) {
        // A new list is returned every time, so callers may add to it.
        List<String> result = new ArrayList<String>();
        if (s == null) {
            return result;
        }
        int pos = 0;
        int i;
        // Example: "a,,b," with "," gives [a, "", b, ""]; text without delim gives one item, and
        // "" gives [""].
        while ((i = s.indexOf(delim, pos)) >= 0) {
            String item = s.substring(pos, i);
            result.add(trim ? item.trim() : item);
            // The search resumes after the whole delimiter, so matches of a multi-character delim
            // never overlap.
            pos = i + delim.length();
        }
        String item = s.substring(pos);
        result.add(trim ? item.trim() : item);
        return result;
    }

    /**
     * Returns each &lt;node ...&gt;...&lt;/node&gt; (or &lt;node .../&gt;) occurrence in document
     * order, with its tags when included is true, otherwise only the text between them. Nested
     * elements of the same name are not supported. No occurrence gives an empty array.
     */
    public static String[] subXML(String xml, String node, boolean included) {
        if (xml == null) {
            return new String[0];
        }
        List<String> result = new ArrayList<String>();
        String open = "<" + node;
        String close = "</" + node + ">";
        int pos = 0;
        while (true) {
            int start = xml.indexOf(open, pos);
            if (start < 0) {
                break;
            }
            int afterName = start + open.length();
            // Text that ends right after "<node" has no tag left to read.
            if (afterName >= xml.length()) {
                break;
            }
            char c = xml.charAt(afterName);
            if (c != '>' && c != '/' && !Character.isWhitespace(c)) {
                // Another element whose name starts with node, e.g. <nodeX>.
                pos = afterName;
                continue;
            }
            int startTagEnd = xml.indexOf('>', afterName);
            if (startTagEnd < 0) {
                break;
            }
            // Self-closing forms such as <node/> and <node a="1"/> have no body, so the text form
            // is "".
            if (xml.charAt(startTagEnd - 1) == '/') {
                result.add(included ? xml.substring(start, startTagEnd + 1) : "");
                pos = startTagEnd + 1;
                continue;
            }
            int end = xml.indexOf(close, startTagEnd + 1);
            // An unclosed element ends the scan; elements after it are not returned.
            if (end < 0) {
                break;
            }
            // For "<a x='1'>hi</a>" and node "a": the whole element when included, otherwise "hi".
            result.add(included ? xml.substring(start, end + close.length())
                    : xml.substring(startTagEnd + 1, end));
            pos = end + close.length();
        }
        return result.toArray(new String[result.size()]);
    }
}
