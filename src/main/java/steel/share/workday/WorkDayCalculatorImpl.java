/*
 * Computes later dates from a start date by stepping a Calendar one day at a time. It forwards
 * WorkDayCtrl create, read, update and delete calls to the injected DAO. A date is a holiday if
 * its WorkDayCtrl row says so; when there is no row, the dayOff weekdays decide. The week and
 * month modes find the next listed day and then pass it to the same day counter, so a listed day
 * that is a holiday moves on to the next working day. workDayCtrlDao must be set before any call
 * that checks holidays.
 */
package steel.share.workday;

import java.sql.Date;
import java.util.Calendar;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import steel.dao.hibernate.QueryResult;
import steel.share.workday.dao.WorkDayCtrlDao;
import steel.spring.mdp.annotation.MdpService;

@MdpService(serviceInterfaceClass=WorkDayCalculator.class)
public class WorkDayCalculatorImpl implements WorkDayCalculator{
	
	public static final Integer [] DEFAULT_DAY_OFF = {Calendar.SATURDAY,Calendar.SUNDAY};
	
	private WorkDayCtrlDao workDayCtrlDao;
	
	/**
	 * Consulted only for dates that have no WorkDayCtrl row; setDayOff replaces the whole array.
	 */
	private Integer [] dayOff= DEFAULT_DAY_OFF;
		
	
	private boolean isDayOff(Calendar cal){
		
		for(Integer d:dayOff){
			
			if(d.intValue()==cal.get(Calendar.DAY_OF_WEEK)){
				return true;
			}

		}
		return false;
	}
	
	
	@Override
	public Date getWorkDayWithoutHoliday(Date now, int valueType, String deltaDays) {
		switch(valueType){
		case WorkDayCtrl.VALUE_TYPE_DAY:
			return getWorkDay(now,Integer.parseInt(deltaDays),true);
		case WorkDayCtrl.VALUE_TYPE_WEEK:
			return getWorkDay(now,deltaDays,Calendar.DAY_OF_WEEK,true);
		case WorkDayCtrl.VALUE_TYPE_MONTH:
			return getWorkDay(now,deltaDays,Calendar.DAY_OF_MONTH,true);
		default:
			return getWorkDay(now,Integer.parseInt(deltaDays),true);
		}
	}

	@Override
	public Date getWorkDay(Date now, int valueType, String deltaDays) {
		// The DAY type and any unknown type count working days. A non-numeric deltaDays throws
		// NumberFormatException.
		switch(valueType){
		case WorkDayCtrl.VALUE_TYPE_DAY:
			return getWorkDay(now,Integer.parseInt(deltaDays));
		case WorkDayCtrl.VALUE_TYPE_WEEK:
			return getWorkDay(now,deltaDays,Calendar.DAY_OF_WEEK,false);
		case WorkDayCtrl.VALUE_TYPE_MONTH:
			return getWorkDay(now,deltaDays,Calendar.DAY_OF_MONTH,false);
		default:
			return getWorkDay(now,Integer.parseInt(deltaDays));
		}
	}
	
	/**
	 * Returns the listed days, sorted, as Calendar field values; a blank entry makes parseInt
	 * throw NumberFormatException.
	 */
	private Set<Integer> getDeltaDays(String deltaDays, int type){
		
		Set<Integer> set=new TreeSet<Integer>();

		for(String s:deltaDays.split(",")){
			
			int day=Integer.parseInt(s.trim());
			switch(type){
			case Calendar.DAY_OF_WEEK:
				// Converts to Calendar's numbering: "1" becomes MONDAY (2), "6" becomes SATURDAY
				// (7), and both "0" and "7" become SUNDAY (1).
				set.add(day%7+1);
				break;
			case Calendar.DAY_OF_MONTH:
				// 29 to 31 are kept; a shorter month matches them on its last day
				day=day>28&&day<=31?day:(day%28==0?28:day%28);
				set.add(day);
				break;
			}
		}
		
		return set;
	}

	/**
	 * Finds the first day after now whose weekday or day of month is in the set. It then counts
	 * one day on from the day before that one.
	 */
	private Date getWorkDay(Date now,String deltaDays, int type, boolean ignoreHoliday) {
		
		Set<Integer> set=getDeltaDays(deltaDays, type);

		
		Calendar cal=Calendar.getInstance();
		cal.setTimeInMillis(now.getTime());
		
		// Advancing before the test makes the result strictly later than now. For a month list,
		// the loop also stops on a month's last day when the list holds a larger day: from Feb 10
		// in a 28-day February, "30" stops on Feb 28.
		do{
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}while(!set.contains(cal.get(type))&&!(type==Calendar.DAY_OF_MONTH
				&&cal.get(type)==cal.getActualMaximum(type)&&Collections.max(set)>cal.get(type)));
		
		// The one-day call below advances again before counting. Example: weekly "1" from a
		// Wednesday stops on Monday, steps back to Sunday, and then yields Monday, or the next
		// working day if Monday is a holiday.
		cal.add(Calendar.DAY_OF_MONTH, -1);
		
		return getWorkDay(new Date(cal.getTime().getTime()), 1, ignoreHoliday);
	}
	
	private Date getWorkDay(Date now,int deltaDays,boolean ignoreHoliday){
		
		Calendar cal=Calendar.getInstance();
		cal.setTimeInMillis(now.getTime());

		// A count of zero or less skips the loop and returns now's instant unchanged.
		while(deltaDays>0){
			cal.add(Calendar.DAY_OF_MONTH, 1);

			Date d=new Date(cal.getTimeInMillis());
			if(ignoreHoliday){
				deltaDays--;
			}else
			{
				// Each stepped day costs one DAO lookup by that date.
				WorkDayCtrl wdc=workDayCtrlDao.get(d);
				boolean holiday;
				if(wdc==null){
					holiday=isDayOff(cal);
				}else{
					// A WorkDayCtrl row overrides dayOff: "0" makes even a Saturday a working day.
					holiday=wdc.getHolidayFlag().equals(WorkDayCtrl.HOLIDAY_FLAG_HOLIDAY);
				}

				if(!holiday){
					deltaDays--;
				}
			}
		}
		
		return new Date(cal.getTimeInMillis());
	}
	
	@Override
	public Date getWorkDay(Date now, int deltaDays) {
		return getWorkDay(now,deltaDays,false);
	}


	@Override
	public void addWorkDayCtrl(WorkDayCtrl wdc) {
		workDayCtrlDao.add(wdc);
	}


	@Override
	public void deleteWorkDayCtrl(Date specDate) {
		workDayCtrlDao.delete(specDate);
	}


	@Override
	public QueryResult<WorkDayCtrl> queryWorkDayCtrl(QueryWorkDayCtrlCond cond,
			long first, long max) {
		return workDayCtrlDao.queryForResult(cond, first, max);
	}


	@Override
	public void updateWorkDayCtrl(WorkDayCtrl wdc) {
		workDayCtrlDao.update(wdc);
	}

	public WorkDayCtrlDao getWorkDayCtrlDao() {
		return workDayCtrlDao;
	}

	public void setWorkDayCtrlDao(WorkDayCtrlDao workDayCtrlDao) {
		this.workDayCtrlDao = workDayCtrlDao;
	}

	public Integer[] getDayOff() {
		return dayOff;
	}

	public void setDayOff(Integer[] dayOff) {
		this.dayOff = dayOff;
	}



}
