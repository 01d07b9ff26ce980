/*
 * Clock access and calendar tests behind one interface: current time, period-start checks and a
 * once-a-day trigger check.
 */
package steel.base;

import java.util.Calendar;
import java.util.Date;

public interface TimeService
{
	public long currentTimeMillis();
	
	public Date getNow();
	
	public Calendar getNowCalendar();

	public boolean isYearFirstDay(Calendar cal);

	public boolean isMonthFirstDay(Calendar cal);

	public boolean isQuarterFirstDay(Calendar cal);

	public boolean isWeeklyFirstDay(Calendar cal);
	
	public boolean isDailyTrigger(String triggerTime,Date lastTriggerTime,Date nowDate);
}
