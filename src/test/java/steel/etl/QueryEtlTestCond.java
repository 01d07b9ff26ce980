/*
 * Query condition whose from clause reads EtlTestEntity under alias e; status is its only property
 * marked @Expression, and OrderableCondition is its parent.
 */
package steel.etl;

import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

@Condition(fromClause = "steel.etl.EtlTestEntity e")
public class QueryEtlTestCond extends OrderableCondition {
    private static final long serialVersionUID = 1L;

    private String status;

    @Expression
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
