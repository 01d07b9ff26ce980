/*
 * Tests whether a value is in a comma-separated configuration list. include answers membership,
 * and exclude answers the reverse. An empty value is decided by the flag, and an empty list is
 * decided by a fixed default.
 */
package steel.share.decisiontable.util;

import steel.util.StringUtil;

public class RouteUtility {
	public static boolean include(String confData, String fact, boolean includeNull) {
		if (StringUtil.isEmpty(fact)) return includeNull;
		if (StringUtil.isEmpty(confData)) return false;
		confData = confData.trim();
		fact = fact.trim();
		// When both lengths match, the whole strings are compared and the list is not split. For
		// example, "A,B" against "B" has lengths 3 and 1, so it splits into "A" and "B", and
		// trimming finds "B".
		if (confData.length() == fact.length()) return confData.equals(fact);
		String[] strs = confData.split(",");
		for (String str : strs) {
			if (str.trim().equals(fact)) {
				return true;
			}
		}
		return false;
	}

	public static boolean include(String confData, String fact) {
		return include(confData, fact, false);
	}

	public static boolean exclude(String confData, String fact, boolean excludeNull) {
		// An empty fact counts as excluded by default, because the two-argument overload passes
		// true.
		if (StringUtil.isEmpty(fact)) return (excludeNull);
		if (StringUtil.isEmpty(confData)) return true;
		confData = confData.trim();
		fact = fact.trim();
		// Uses the same equal-length shortcut as include, with the result negated.
		if (confData.length() == fact.length()) return !confData.equals(fact);
		String[] strs = confData.split(",");
		for (String str : strs) {
			if (str.trim().equals(fact)) {
				return false;
			}
		}
		return true;
	}

	public static boolean exclude(String confData, String fact) {
		return exclude(confData, fact, true);
	}
}
