/*
 * Service contract for working-day arithmetic and for maintaining WorkDayCtrl rows. valueType
 * takes one of the WorkDayCtrl VALUE_TYPE constants. For days, deltaDays is a count; for weeks and
 * months, it is a comma-separated list of days.
 */
package steel.share.workday;

import java.sql.Date;

import steel.dao.hibernate.QueryResult;
import steel.spring.mdp.annotation.MdpService;

@MdpService(queueNames="mas.mdp.RequestQueue")
public interface WorkDayCalculator {

	
	/**
	 * 
	 * @param now
	 * @param valueType 类型时间变动幅度, 值为WorkDayCtrl.VALUE_TYPE_DAY :（日），WorkDayCtrl.VALUE_TYPE_WEEK(周),WorkDayCtrl.VALUE_TYPE_MONTH(月)
	 */
	
	public Date getWorkDay(Date now,int valueType,String deltaDays);
	
	/**
	 * Chooses the same way as the three-argument getWorkDay, but steps over calendar days without
	 * checking holidays or days off.
	 */
	public Date getWorkDayWithoutHoliday(Date now,int valueType,String deltaDays);
	
	/**
	 * 标准方法
	 * @param now
	 * @param deltaDays
	 */
	public Date getWorkDay(Date now,int deltaDays);
		
	public QueryResult<WorkDayCtrl> queryWorkDayCtrl(QueryWorkDayCtrlCond cond,long first,long max);
	
	public void addWorkDayCtrl(WorkDayCtrl wdc);
	
	public void updateWorkDayCtrl(WorkDayCtrl wdc);
	
	/**
	 * specDate is WorkDayCtrl's id, so it names exactly one row.
	 */
	public void deleteWorkDayCtrl(Date specDate);

}
