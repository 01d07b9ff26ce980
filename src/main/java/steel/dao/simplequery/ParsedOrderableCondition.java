package steel.dao.simplequery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parses an orders string such as "accountNo+, updateTime-": items separated by commas, '+' for
 * ascending (also the default) and '-' for descending.
 */
public class ParsedOrderableCondition {
	private List<OrderItem> orderItems = new ArrayList<OrderItem>();

	public ParsedOrderableCondition(String orders) {
		// Null orders give no items, and toOrderByClause then returns null.
		if (orders == null) {
			return;
		}
		for (String item : orders.split(",")) {
			item = item.trim();
			// Skips blank items, e.g. from "a,,b" or a trailing comma.
			if (item.length() == 0) {
				continue;
			}
			boolean desc = false;
			char last = item.charAt(item.length() - 1);
			if (last == '+' || last == '-') {
				desc = last == '-';
				// Trimmed again so "updateTime -" gives "updateTime".
				item = item.substring(0, item.length() - 1).trim();
			}
			orderItems.add(new OrderItem(item, desc));
		}
	}

	public Iterator<OrderItem> iterateOrderItem() {
		return orderItems.iterator();
	}

	/**
	 * The HQL order by list on the given alias, or null when there is no item.
	 */
	public String toOrderByClause(String alias) {
		// E.g. alias "o" and "accountNo+, updateTime-" give "o.accountNo asc, o.updateTime desc".
		StringBuilder sb = new StringBuilder();
		for (OrderItem item : orderItems) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(alias).append(".").append(item.getOrderByPropName());
			sb.append(item.isOrderDesc() ? " desc" : " asc");
		}
		return sb.length() == 0 ? null : sb.toString();
	}
}
