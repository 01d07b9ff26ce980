/*
 * Codes for the six period types, from daily "0" to yearly "5" in order of length, with helpers
 * that list, check, combine and chain them.
 */
package steel.share.acct;

import java.util.Set;
import java.util.TreeSet;

public class PeriodTypes {
	public static final String PERIOD_TYPE_DAILY = "0";
	public static final String PERIOD_TYPE_WEEKLY = "1";
	public static final String PERIOD_TYPE_MONTHLY = "2";
	public static final String PERIOD_TYPE_QUATERLY = "3";
	public static final String PERIOD_TYPE_HALF_YEARLY = "4";
	public static final String PERIOD_TYPE_YEARLY = "5";

	/**
	 * All period types, sorted.
	 */
	public static Set<String> getAllPeriodTypes() {
		// TreeSet orders the codes as strings, which for these one-digit codes matches numeric
		// order.
		Set<String> periodTypes = new TreeSet<String>();
		periodTypes.add(PERIOD_TYPE_DAILY);
		periodTypes.add(PERIOD_TYPE_WEEKLY);
		periodTypes.add(PERIOD_TYPE_MONTHLY);
		periodTypes.add(PERIOD_TYPE_QUATERLY);
		periodTypes.add(PERIOD_TYPE_HALF_YEARLY);
		periodTypes.add(PERIOD_TYPE_YEARLY);
		return periodTypes;
	}

	public static void checkPeriodType(String periodType) {
		// Non-numeric input throws NumberFormatException, and numbers outside 0 to 5 throw
		// RuntimeException.
		int i = Integer.valueOf(periodType, 10);
		if (i < 0 || i > 5) {
			throw new RuntimeException("Illegal periodType=[" + periodType + "].");
		}
	}

	/**
	 * Removes duplicates and sorts the codes into one string: ("5","0","2","0") gives "025".
	 */
	public static String getPeriodTypes(String... pts) {
		Set<String> periodTypes = new TreeSet<String>();
		for (String p : pts) {
			periodTypes.add(p);
		}
		StringBuffer sb = new StringBuffer();
		for (String p : periodTypes) {
			sb.append(p);
		}
		return sb.toString();
	}

	/**
	 * Returns the next longer type, so "2" gives "3"; yearly "5" has none and gives null.
	 */
	public static String getWithinPeriodType(String periodType) {
		int i = Integer.valueOf(periodType, 10);
		if (i < 0 || i > 5) {
			throw new RuntimeException("Illegal periodType=[" + periodType + "].");
		}
		if (i == 5) {
			return null;
		}
		return String.valueOf(i + 1);
	}
}
