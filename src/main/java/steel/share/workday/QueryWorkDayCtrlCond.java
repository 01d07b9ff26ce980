/*
 * Describes a filter over WorkDayCtrl rows. The fromClause names the entity with the alias
 * workDayCtrl, and each @Expression getter ties one property of the filter to an entity property
 * and an operator.
 */
package steel.share.workday;

import java.sql.Date;

import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

@Condition(fromClause="steel.share.workday.WorkDayCtrl workDayCtrl")
public class QueryWorkDayCtrlCond extends OrderableCondition{

	private static final long serialVersionUID = 1L;
	
	private Date startDate;
	
	private Date endDate;
	
	private String holidayFlag;

	/**
	 * Together with getEndDate this bounds specialDate at both ends, inclusively: specialDate >=
	 * startDate and specialDate <= endDate.
	 */
	@Expression(persistenceProperty="specialDate",operator=">=")
	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	@Expression(persistenceProperty="specialDate",operator="<=")
	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * Unlike the two date bounds, this gives no explicit property or operator.
	 */
	@Expression
	public String getHolidayFlag() {
		return holidayFlag;
	}

	public void setHolidayFlag(String holidayFlag) {
		this.holidayFlag = holidayFlag;
	}

}
