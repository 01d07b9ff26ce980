/*
 * Works out accounting periods for a date: the period number, fiscal year and from/thru dates of
 * the daily, weekly, monthly, quarterly, half-yearly or yearly period that contains it, and
 * whether a date opens such a period. Both methods branch on the PeriodTypes codes and throw
 * AppRTException for any other code. Weeks run Monday to Sunday but are clipped at year ends, so
 * no period reaches from one calendar year into the next. Most first-day checks are delegated to
 * TimeService.
 */
package steel.share.acct;

import java.sql.Date;
import java.util.Calendar;

import steel.base.AppRTException;
import steel.base.TimeService;
import steel.util.StringUtil;

public class FinancialCalendarImpl implements FinancialCalendar {

	private TimeService timeService;

	/**
	 * Define yyyy as fiscal year.
	 */
	private String fiscalYear(Date acctDate) {
		return StringUtil.format("yyyy", acctDate);
	}

	@Override
	public boolean isPeriodFirstDay(String periodType, Date accountDate) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(accountDate.getTime());

		if (periodType.equals(PeriodTypes.PERIOD_TYPE_DAILY)) {
			// A daily period starts on every day.
			return true;
		} else if (periodType.equals(PeriodTypes.PERIOD_TYPE_WEEKLY)) {
			return timeService.isWeeklyFirstDay(cal);
		} else if (periodType.equals(PeriodTypes.PERIOD_TYPE_MONTHLY)) {
			return timeService.isMonthFirstDay(cal);
		} else if (periodType.equals(PeriodTypes.PERIOD_TYPE_QUATERLY)) {
			return timeService.isQuarterFirstDay(cal);
		} else if (periodType.equals(PeriodTypes.PERIOD_TYPE_HALF_YEARLY)) {
			// isHalfYearlyFirstDay
			if (cal.get(Calendar.MONTH) == Calendar.JULY && cal.get(Calendar.DAY_OF_MONTH) == 1) {
				return true;
			}
			// Calendar months are zero-based constants; together with the JULY check above, day 1
			// of JANUARY or JULY are the only dates that open a half-year.
			if (cal.get(Calendar.MONTH) == Calendar.JANUARY && cal.get(Calendar.DAY_OF_MONTH) == 1) {
				return true;
			}
			return false;
		} else if (periodType.equals(PeriodTypes.PERIOD_TYPE_YEARLY)) {
			return timeService.isYearFirstDay(cal);
		} else {
			throw new AppRTException("R.STEEL.ACCT.0007", "Not support periodType=[" + periodType + "].");
		}
	}

	@Override
	public Period calcPeriod(String periodType, Date accountDate) {

		Period acctPeriod = new Period();
		acctPeriod.setPeriodType(periodType);
		acctPeriod.setFiscalYear(fiscalYear(accountDate));

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(accountDate.getTime());
		// The same calendar year as an int, used by the weekly branch to detect and clip dates
		// that spill into a neighbouring year.
		int fiscalYear = cal.get(Calendar.YEAR);

		if (periodType.equals(PeriodTypes.PERIOD_TYPE_DAILY)) {

			// Period number is the day of the year, 1 to 366.
			acctPeriod.setPeriodNumber(cal.get(Calendar.DAY_OF_YEAR));

			acctPeriod.setFromDate(accountDate);
			acctPeriod.setThruDate(accountDate);
		} else if (periodType.equals(PeriodTypes.PERIOD_TYPE_WEEKLY)) {

			// Weeks begin on Monday; WEEK_OF_YEAR also depends on the default locale's minimal
			// days in the first week.
			cal.setFirstDayOfWeek(Calendar.MONDAY);

			acctPeriod.setPeriodNumber(cal.get(Calendar.WEEK_OF_YEAR));
			// A late-December date can fall in a week that Calendar numbers 1 of the next year,
			// and a day of year above 7 spots that. The number is then rebuilt within this year:
			// cal1 goes to Dec 31 (Jan 1, roll the year up, minus one day), back to that week's
			// Monday and one day earlier, and that Sunday's week number plus one is taken.
			if (acctPeriod.getPeriodNumber() == 1 && cal.get(Calendar.DAY_OF_YEAR) > 7) {
				//First week of next year
				Calendar cal1 = Calendar.getInstance();
				cal1.setFirstDayOfWeek(Calendar.MONDAY);
				cal1.setTimeInMillis(cal.getTimeInMillis());
				cal1.set(Calendar.DAY_OF_YEAR, 1);
				//Last day of the year.
				cal1.roll(Calendar.YEAR, true);
				cal1.add(Calendar.DAY_OF_YEAR, -1);
				//Monday, then the day before it.
				cal1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				cal1.add(Calendar.DAY_OF_YEAR, -1);
				acctPeriod.setPeriodNumber(cal1.get(Calendar.WEEK_OF_YEAR) + 1);
			}

			// fromDate
			cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			// If that Monday lies in the previous year, fromDate is clipped to Jan 1 of
			// fiscalYear.
			if (cal.get(Calendar.YEAR) != fiscalYear) {
				//Back to 1st day
				cal.set(Calendar.YEAR, fiscalYear);
				cal.set(Calendar.DAY_OF_YEAR, 1);
			}
			acctPeriod.setFromDate(new Date(cal.getTimeInMillis()));

			// thruDate
			cal.setTimeInMillis(accountDate.getTime());
			// Restarts from accountDate because cal was moved to Monday and possibly clipped; the
			// Sunday is the week's last day when weeks start on Monday.
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			// If that Sunday lies in the next year, thruDate is clipped to Dec 31 of fiscalYear.
			if (cal.get(Calendar.YEAR) != fiscalYear) {
				//Back to last day
				cal.set(Calendar.YEAR, fiscalYear);
				cal.set(Calendar.DAY_OF_YEAR, 1);
				cal.roll(Calendar.YEAR, true);
				cal.add(Calendar.DAY_OF_YEAR, -1);
			}
			acctPeriod.setThruDate(new Date(cal.getTimeInMillis()));
		} else if (periodType.equals(PeriodTypes.PERIOD_TYPE_MONTHLY)) {

			// For a date in month index 2 this gives period 3, from the 1st of that month to the
			// day before the 1st of the next month.
			acctPeriod.setPeriodNumber(cal.get(Calendar.MONTH) + 1);

			cal.set(Calendar.DAY_OF_MONTH, 1);
			acctPeriod.setFromDate(new Date(cal.getTimeInMillis()));

			cal.add(Calendar.MONTH, 1);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.DAY_OF_YEAR, -1);
			acctPeriod.setThruDate(new Date(cal.getTimeInMillis()));
		} else if (periodType.equals(PeriodTypes.PERIOD_TYPE_QUATERLY)) {

			// Month index 0 to 11 divided by 3: index 7 gives 7/3+1=3, so fromDate is day 1 of
			// month index 6 and thruDate is three months later less one day.
			acctPeriod.setPeriodNumber(cal.get(Calendar.MONTH) / 3 + 1);

			cal.set(Calendar.MONTH, (acctPeriod.getPeriodNumber() - 1) * 3);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			acctPeriod.setFromDate(new Date(cal.getTimeInMillis()));

			cal.add(Calendar.MONTH, 3);
			cal.add(Calendar.DAY_OF_YEAR, -1);
			acctPeriod.setThruDate(new Date(cal.getTimeInMillis()));
		} else if (periodType.equals(PeriodTypes.PERIOD_TYPE_HALF_YEARLY)) {

			// Same scheme with six-month blocks: index 7 gives period 2, from day 1 of month index
			// 6 to the last day of month index 11.
			acctPeriod.setPeriodNumber(cal.get(Calendar.MONTH) / 6 + 1);

			// fromDate
			cal.set(Calendar.MONTH, (acctPeriod.getPeriodNumber() - 1) * 6);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			acctPeriod.setFromDate(new Date(cal.getTimeInMillis()));

			// thruDate
			cal.add(Calendar.MONTH, 6);
			cal.add(Calendar.DAY_OF_YEAR, -1);
			acctPeriod.setThruDate(new Date(cal.getTimeInMillis()));
		} else if (periodType.equals(PeriodTypes.PERIOD_TYPE_YEARLY)) {

			// The period number is always 1; fromDate is Jan 1, and thruDate is Dec 31, reached by
			// rolling the year up one and stepping back a day.
			acctPeriod.setPeriodNumber(1);

			// fromDate
			cal.set(Calendar.DAY_OF_YEAR, 1);
			acctPeriod.setFromDate(new Date(cal.getTimeInMillis()));

			// thruDate
			cal.roll(Calendar.YEAR, true);
			cal.add(Calendar.DAY_OF_YEAR, -1);
			acctPeriod.setThruDate(new Date(cal.getTimeInMillis()));
		} else {
			throw new AppRTException("R.STEEL.ACCT.0007", "Not support periodType=[" + periodType + "].");
		}
		return acctPeriod;
	}

	public TimeService getTimeService() {
		return timeService;
	}

	public void setTimeService(TimeService timeService) {
		this.timeService = timeService;
	}
}
