/*
 * Copies a map into a key-sorted TreeMap and skips null keys; emptyAsNull makes an empty input
 * return null.
 */
package steel.web.xfire.gi;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class SortedMapConvertor<K, T> {

	public SortedMap<K, T> convert(Map<K, T> map,boolean emptyAsNull) {
		if (map == null) {
			return null;
		}
		if(emptyAsNull && map.isEmpty()) {
			return null;
		}
		SortedMap<K, T> ret = new TreeMap<K, T>();
		for (Map.Entry<K, T> entry : map.entrySet()) {
			// A naturally ordered TreeMap rejects null keys, so {b=1, null=2, a=3} becomes {a=3,
			// b=1}.
			if (entry.getKey() == null) {
				continue;
			}
			ret.put(entry.getKey(), entry.getValue());
		}
		return ret;
	}
	public SortedMap<K, T> convert(Map<K, T> map) {
		return convert(map,false);
	}

}
