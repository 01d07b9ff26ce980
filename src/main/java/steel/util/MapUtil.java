package steel.util;

import java.util.Map;

/**
 * Null-safe map helpers.
 */
public class MapUtil {
    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    /**
     * A null map gives null.
     */
    public static <K, V> V get(Map<K, V> map, K key) {
        // A missing key and a null value both give null and cannot be told apart here.
        return map == null ? null : map.get(key);
    }
}
