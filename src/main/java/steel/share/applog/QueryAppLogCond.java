/*
 * Search condition over AppLog entities aliased al, read by the simplequery framework from
 * annotated getters. logLevel and status carry no operator or property, so the framework defaults
 * apply to them. All four date getters bound logTime: the time pair compares the values as given,
 * and the date pair first passes them through the named convertors.
 */
package steel.share.applog;

import java.util.Date;

import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

@Condition(fromClause = "steel.share.applog.AppLog al")
public class QueryAppLogCond extends OrderableCondition {
	private static final long serialVersionUID = 1L;

	private Integer logLevel;

	private Date startLogDate;

	private Date endLogDate;

	private Date startLogTime;

	private Date endLogTime;

	private String status;

	@Expression
	public Integer getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(Integer logLevel) {
		this.logLevel = logLevel;
	}

	/**
	 * Inclusive lower bound on logTime, compared as given.
	 */
	@Expression(operator = ">=", persistenceProperty = "logTime")
	public Date getStartLogTime() {
		return startLogTime;
	}

	public void setStartLogTime(Date startLogTime) {
		this.startLogTime = startLogTime;
	}

	@Expression(operator = "<=", persistenceProperty = "logTime")
	public Date getEndLogTime() {
		return endLogTime;
	}

	public void setEndLogTime(Date endLogTime) {
		this.endLogTime = endLogTime;
	}

	/**
	 * Also an inclusive lower bound on logTime, applied after RoundToStartTimeConvertor transforms
	 * the date.
	 */
	@Expression(operator = ">=", convertor = "steel.dao.simplequery.RoundToStartTimeConvertor", persistenceProperty = "logTime")
	public Date getStartLogDate() {
		return startLogDate;
	}

	public void setStartLogDate(Date startLogDate) {
		this.startLogDate = startLogDate;
	}

	/**
	 * Inclusive upper bound on logTime, applied after RoundToEndTimeConvertor transforms the date.
	 */
	@Expression(persistenceProperty = "logTime", convertor = "steel.dao.simplequery.RoundToEndTimeConvertor", operator = "<=")
	public Date getEndLogDate() {
		return endLogDate;
	}

	public void setEndLogDate(Date endLogDate) {
		this.endLogDate = endLogDate;
	}

	@Expression()
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
