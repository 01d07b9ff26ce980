package steel.dao.simplequery;

/**
 * Helpers for query templates.
 */
public class SimpleQueryUtil {

	/**
	 * Maps an operator name (eq, ne, gt, ge, lt, le) to its SQL operator, so that a template
	 * written in XML can say ${lt} for '<'; null for any other name.
	 */
	public static String convertOperator(String macroName) {
		// Trimmed and lower-cased, so " LT " and "Lt" also map to '<'.
		String name = macroName.trim().toLowerCase();
		if (name.equals("eq")) {
			return "=";
		} else if (name.equals("ne")) {
			return "<>";
		} else if (name.equals("gt")) {
			return ">";
		} else if (name.equals("ge")) {
			return ">=";
		} else if (name.equals("lt")) {
			return "<";
		} else if (name.equals("le")) {
			return "<=";
		}
		// Unknown names give null, not an exception.
		return null;
	}
}
