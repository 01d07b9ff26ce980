package steel.util;

import java.lang.reflect.Array;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Array helpers.
 */
public class ArrayUtil {
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    @SafeVarargs
    public static <T> T[] asArray(T... elems) {
        // Returns the varargs array itself, not a copy; an explicit array argument comes back as
        // the same instance.
        return elems;
    }

    /**
     * Creates an array of the reference's runtime class, e.g. ArrayList[] for an ArrayList.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] newArray(T reference, int length) {
        // A null reference throws NullPointerException. A subclass instance gives a subclass
        // array, which rejects storing supertype elements.
        return (T[]) Array.newInstance(reference.getClass(), length);
    }

    /**
     * Turns {{name, value}, {name, value}...} into a map keeping that order. A null array gives
     * null.
     */
    public static <T> Map<T, T> asMap(T[][] pairs) {
        if (pairs == null) {
            return null;
        }
        Map<T, T> map = new LinkedHashMap<T, T>();
        for (T[] pair : pairs) {
            // Each pair needs at least two elements. A repeated name keeps its first position but
            // takes the last value.
            map.put(pair[0], pair[1]);
        }
        return map;
    }
}
