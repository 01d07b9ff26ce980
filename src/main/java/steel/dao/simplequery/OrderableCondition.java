/*
 * Base condition bean holding an order string. MockGenericDao parses this string with
 * ParsedOrderableCondition to sort its results.
 */
package steel.dao.simplequery;

import java.io.Serializable;

import steel.dao.simplequery.annotation.Ignore;

public class OrderableCondition implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orders;

    public void setOrders(String orders) {
        this.orders = orders;
    }

    @Ignore
    public String getOrders() {
        return orders;
    }

}
