/*
 * Answers time questions from the system clock and a default-zone Calendar. isDailyTrigger returns
 * false when the last trigger fell on the same calendar date as nowDate or the HHmm time has not
 * yet been reached that day; otherwise it returns true. The period checks only read fields of the
 * Calendar passed in, so its time zone decides the answer.
 */
package steel.base;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import steel.util.StringUtil;

public class TimeServiceImpl implements TimeService
{
	private static Set<Integer> quarterFirstMonths=new TreeSet<Integer>();
	static
	{
		quarterFirstMonths.add(0);//January of the quarter
		quarterFirstMonths.add(3);//April of a quarter
		quarterFirstMonths.add(6);//July of the quarter
		quarterFirstMonths.add(9);//October of the quarter
		
	}
	@Override
	public long currentTimeMillis()
	{
		return System.currentTimeMillis();
	}
	
	@Override
    public Date getNow()
	{
		return new Date();
	}
	
	@Override
	public Calendar getNowCalendar()
	{
		return Calendar.getInstance();
	}
	
	// triggerTime is given as HHmm
	public boolean isDailyTrigger(String triggerTime,Date lastTriggerTime,Date nowDate)
	{
		// No validation is done: "0830" gives hour 8 and minute 30, a string shorter than two
		// characters throws, and hours past 23 or minutes past 59 roll over in the lenient
		// Calendar.
		int hour=Integer.valueOf(triggerTime.substring(0,2),10);
		int min=Integer.valueOf(triggerTime.substring(2),10);
		
		Calendar now=Calendar.getInstance();
		now.setTimeInMillis(nowDate.getTime());
		if (lastTriggerTime!=null)
		{
			String today=StringUtil.format("yyyyMMdd", now.getTime());
			Calendar cal=getNowCalendar();
			cal.setTimeInMillis(lastTriggerTime.getTime());
			String lastDay=StringUtil.format("yyyyMMdd", cal.getTime());
			// Dates are compared as yyyyMMdd strings, so a trigger at 23:59 yesterday still allows
			// one today.
			if (today.equals(lastDay)) return false;
		}

		Calendar cal=getNowCalendar();
		cal.setTimeInMillis(now.getTimeInMillis());
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND,0);
		// With "0830", a nowDate of 08:29:59 returns false, while 08:30:00 or later that day
		// returns true.
		if (now.before(cal)) return false;
		
		return true;
	}
	
	public boolean isYearFirstDay(Calendar cal)
	{
		return cal.get(Calendar.DAY_OF_YEAR)==1;
	}
	public boolean isMonthFirstDay(Calendar cal)
	{
		return cal.get(Calendar.DAY_OF_MONTH)==1;
	}
	
	public boolean isQuarterFirstDay(Calendar cal)
	{
		return cal.get(Calendar.DAY_OF_MONTH)==1 && quarterFirstMonths.contains(cal.get(Calendar.MONTH));
	}

	public boolean isWeeklyFirstDay(Calendar cal)
	{
		// Monday counts as the first day of the week whatever the Calendar's locale first-day
		// setting.
		return cal.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY;
	}
}
