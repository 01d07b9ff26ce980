package steel.dao.simplequery;

import java.io.Serializable;

/**
 * One item of an orders string: a property and its direction.
 */
public class OrderItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Property name without the alias or the +/- suffix.
	 */
	private String orderByPropName;
	/**
	 * True only for a trailing '-'; '+' or no suffix means ascending.
	 */
	private boolean orderDesc;

	public OrderItem(String orderByPropName, boolean orderDesc) {
		this.orderByPropName = orderByPropName;
		this.orderDesc = orderDesc;
	}

	public String getOrderByPropName() {
		return orderByPropName;
	}

	public boolean isOrderDesc() {
		return orderDesc;
	}
}
