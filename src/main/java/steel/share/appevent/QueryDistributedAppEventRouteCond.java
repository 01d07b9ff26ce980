/*
 * Holds route query criteria for the simple-query framework: the condition is bound to
 * DistributedAppEventRoute, exposes the event type as an annotated expression property, and
 * inherits ordering support.
 */
package steel.share.appevent;

import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

/** 查询条件：应用事件路由 */
@Condition(entity = DistributedAppEventRoute.class)
public class QueryDistributedAppEventRouteCond extends OrderableCondition {
    /** uid */
    private static final long serialVersionUID = 1L;

    private String appEventType;

    @Expression
    public String getAppEventType() {
        return appEventType;
    }

    public void setAppEventType(String appEventType) {
        this.appEventType = appEventType;
    }

}
