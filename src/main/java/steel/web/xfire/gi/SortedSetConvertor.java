/*
 * Copies a set into a naturally ordered TreeSet and skips null elements; emptyAsNull makes an
 * empty input return null, while the one-argument form keeps empty sets.
 */
package steel.web.xfire.gi;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class SortedSetConvertor<T> {

	public SortedSet<T> convert(Set<T> set,boolean emptyAsNull) {
		if (set == null) {
			return null;
		}
		if(emptyAsNull && set.isEmpty()) {
			return null;
		}
		SortedSet<T> ret = new TreeSet<T>();
		for (T element : set) {
			if (element == null) {
				continue;
			}
			ret.add(element);
		}
		return ret;
	}
	public SortedSet<T> convert(Set<T> set) {
		return convert(set,false);
	}

}
