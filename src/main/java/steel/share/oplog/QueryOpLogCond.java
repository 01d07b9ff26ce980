/*
 * Query condition over OpLog entities, aliased ol, read by the simplequery framework through its
 * @Condition and @Expression annotations. Each getter names an OpLog property to filter on.
 * operId, opName and opKeys are compared with like, and the remaining string fields use
 * @Expression with no operator given. startOpTime and endOpTime both bind to the persistent
 * opTime, forming a >= / <= range after each passes through its named convertor. Ordering support
 * is inherited from OrderableCondition.
 */
package steel.share.oplog;

import java.util.Date;

import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

@Condition(fromClause = "steel.share.oplog.OpLog ol")
public class QueryOpLogCond extends OrderableCondition {
    private static final long serialVersionUID = 1L;

    private String operId;
    private String opName;
    private String opKeys;
    private Date startOpTime;
    private Date endOpTime;
    private Date opTime;
    private String opType;
    private String opStatus;
    private String opClientType;
    private String logLevel;

    @Expression(operator = "like")
    public String getOperId() {
        return operId;
    }

    public void setOperId(String operId) {
        this.operId = operId;
    }

    @Expression(operator = "like")
    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    /**
     * Bound to opTime rather than a property of its own name, and passed through the named
     * convertor before the >= comparison.
     */
    @Expression(persistenceProperty = "opTime", operator = ">=", convertor = "steel.dao.simplequery.RoundToStartTimeConvertor")
    public Date getStartOpTime() {
        return startOpTime;
    }

    public void setStartOpTime(Date startOpTime) {
        this.startOpTime = startOpTime;
    }

    /**
     * Pairs with startOpTime on the same opTime column as the upper bound.
     */
    @Expression(persistenceProperty = "opTime", operator = "<=", convertor = "steel.dao.simplequery.RoundToEndTimeConvertor")
    public Date getEndOpTime() {
        return endOpTime;
    }

    public void setEndOpTime(Date endOpTime) {
        this.endOpTime = endOpTime;
    }

    /**
     * Compared with like against the comma-joined key string that autoAddOpLog writes.
     */
    @Expression(operator = "like")
	public String getOpKeys() {
		return opKeys;
	}

	public void setOpKeys(String opKeys) {
		this.opKeys = opKeys;
	}

    @Expression
    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    @Expression
    public String getOpStatus() {
        return opStatus;
    }

    public void setOpStatus(String opStatus) {
        this.opStatus = opStatus;
    }

    @Expression
    public String getOpClientType() {
        return opClientType;
    }

    public void setOpClientType(String opClientType) {
        this.opClientType = opClientType;
    }

    @Expression
    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }
    
    @Expression
    public Date getOpTime(){
        return opTime;
    }

    public void setOpTime(Date opTime){
        this.opTime = opTime;
    }
}
