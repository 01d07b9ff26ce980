/*
 * Carries the filter values for a query over DecisionTableRegister records, with ordering
 * inherited from OrderableCondition. A caller sets only the values it needs and passes the object
 * to the simple-query layer, which reads the getters and their annotations.
 */
package steel.share.decisiontable.model;

import java.util.Date;

import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

@Condition(entity = DecisionTableRegister.class)
public class QueryDecisionTableRegisterCond extends OrderableCondition {
    private static final long serialVersionUID = 1L;
    private String ruleName;
    private String sourceId;
    private Integer status;
    private Date startNotifyTime;
    private Date endNotifyTime;

    public QueryDecisionTableRegisterCond() {
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Maps to notifyTime with >=, so together with the <= on getEndNotifyTime the two dates form
     * an inclusive range. For example, start 08:00 and end 09:00 keep a record notified at exactly
     * 09:00.
     */
    @Expression(persistenceProperty = "notifyTime", operator = ">=")
    public Date getStartNotifyTime() {
        return startNotifyTime;
    }

    public void setStartNotifyTime(Date startNotifyTime) {
        this.startNotifyTime = startNotifyTime;
    }

    /**
     * This is the upper, inclusive bound on the same notifyTime property that getStartNotifyTime
     * bounds from below.
     */
    @Expression(persistenceProperty = "notifyTime", operator = "<=")
    public Date getEndNotifyTime() {
        return endNotifyTime;
    }

    public void setEndNotifyTime(Date endNotifyTime) {
        this.endNotifyTime = endNotifyTime;
    }
}
