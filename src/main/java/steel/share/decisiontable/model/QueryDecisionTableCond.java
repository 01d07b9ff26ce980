/*
 * Query condition for searching DecisionTable entities, handled by the simple-query layer through
 * the @Condition entity binding and the @Expression annotations on the getters. A caller fills
 * only the fields it wants to filter on, and may also use the ordering inherited from
 * OrderableCondition. The two update-time bounds together form an inclusive range on updateTime,
 * and endStartTime limits activeTime from above.
 */
package steel.share.decisiontable.model;

import java.util.Date;

import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.RoundToEndTimeConvertor;
import steel.dao.simplequery.RoundToStartTimeConvertor;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

/**
 * 查询条件
 */
@Condition(entity=DecisionTable.class)
public class QueryDecisionTableCond extends OrderableCondition{

	private static final long serialVersionUID = 1L;

	/**规则名称*/
	private String					decisionTableName;

	/**修改人*/
	private String					oper;

	/**开始修改时间*/
	private Date					startUpdateTime;

	/**结束修改时间*/
	private Date					endUpdateTime;
	
	/**生效开始时间<=指定时间*/
	private Date					endStartTime;
	
	/**
	 * Filters by the table's status code; the boxed Integer lets it be left unset.
	 */
	private Integer					status;

	public String getDecisionTableName() {
		return decisionTableName;
	}

	/**
	 * Stores the argument into decisionTableName even though the parameter is named ruleName.
	 */
	public void setDecisionTableName(String ruleName) {
		this.decisionTableName = ruleName;
	}

	public String getOper() {
		return oper;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}

	/**
	 * Lower bound of the update-time range, compared with >= after RoundToStartTimeConvertor
	 * converts it, so together with getEndUpdateTime it gives an inclusive window.
	 */
	@Expression(persistenceProperty="updateTime", operator=">=", convertorClass=RoundToStartTimeConvertor.class)
	public Date getStartUpdateTime() {
		return startUpdateTime;
	}

	public void setStartUpdateTime(Date startUpdateTime) {
		this.startUpdateTime = startUpdateTime;
	}

	/**
	 * Upper bound of the update-time range, compared with <= after RoundToEndTimeConvertor
	 * converts it, so later times within the same period of the chosen date still match.
	 */
	@Expression(persistenceProperty="updateTime", operator="<=", convertorClass=RoundToEndTimeConvertor.class)
	public Date getEndUpdateTime() {
		return endUpdateTime;
	}

	public void setEndUpdateTime(Date endUpdateTime) {
		this.endUpdateTime = endUpdateTime;
	}

	/**
	 * Matches tables whose activeTime is at or before this date, rounded as a start time.
	 */
	@Expression(persistenceProperty="activeTime", operator="<=", convertorClass=RoundToStartTimeConvertor.class)
	public Date getEndStartTime() {
		return endStartTime;
	}

	public void setEndStartTime(Date endStartTime) {
		this.endStartTime = endStartTime;
	}

	/**
	 * @return the status
	 */
	public Integer getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}
}
