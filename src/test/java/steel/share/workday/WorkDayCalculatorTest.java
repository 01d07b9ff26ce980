/*
 * Checks WorkDayCalculator's work day arithmetic. It counts forward over weekends, over holiday
 * and forced work day rows added through addWorkDayCtrl, and over a row deleted again. It also
 * counts plain calendar days that ignore those rows, finds the next listed weekday or month day
 * moved off holidays, and clamps month days past the month's end to its last day.
 */
package steel.share.workday;

import static org.junit.Assert.assertEquals;

import java.sql.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"classpath:steel/config/spring/applicationContext.xml"})
public class WorkDayCalculatorTest {

	@Autowired
	private WorkDayCalculator workDayCalculator;

	// Builds a row for one date with the given holiday flag.
	private static WorkDayCtrl ctrl(String date, String flag) {
		WorkDayCtrl wdc = new WorkDayCtrl();
		wdc.setSpecialDate(Date.valueOf(date));
		wdc.setHolidayFlag(flag);
		return wdc;
	}

	@Test
	public void nthWorkDayAcrossWeekendHolidayAndForcedWorkDay() {
		Date friday = Date.valueOf("2026-12-11");
		// 11 December 2026 is a Friday. One work day later skips Saturday 12 and Sunday 13 and
		// lands on Monday 14.
		assertEquals(Date.valueOf("2026-12-14"), workDayCalculator.getWorkDay(friday, 1));

		// Monday becomes a holiday, the Saturday after a forced work day
		workDayCalculator.addWorkDayCtrl(ctrl("2026-12-14", WorkDayCtrl.HOLIDAY_FLAG_HOLIDAY));
		workDayCalculator.addWorkDayCtrl(ctrl("2026-12-19", WorkDayCtrl.HOLIDAY_FLAG_WORKDAY));
		// With Monday 14 a holiday, the first work day is Tuesday 15 and the second is Wednesday
		// 16.
		assertEquals(Date.valueOf("2026-12-15"), workDayCalculator.getWorkDay(friday, 1));
		assertEquals(Date.valueOf("2026-12-16"), workDayCalculator.getWorkDay(friday, 2));
		// From Friday 18, the forced work day on Saturday 19 is the next work day.
		assertEquals(Date.valueOf("2026-12-19"), workDayCalculator.getWorkDay(Date.valueOf("2026-12-18"), 1));
		// calendar days ignore the rows
		assertEquals(Date.valueOf("2026-12-13"),
				workDayCalculator.getWorkDayWithoutHoliday(friday, WorkDayCtrl.VALUE_TYPE_DAY, "2"));
		// next Monday (1) or Wednesday (3) after Friday 11th, moved off the Monday holiday: Tuesday
		assertEquals(Date.valueOf("2026-12-15"), workDayCalculator.getWorkDay(friday, WorkDayCtrl.VALUE_TYPE_WEEK, "1,3"));

		QueryWorkDayCtrlCond cond = new QueryWorkDayCtrlCond();
		cond.setHolidayFlag(WorkDayCtrl.HOLIDAY_FLAG_HOLIDAY);
		// The Saturday row carries the work day flag, so only the Monday row counts as a holiday.
		assertEquals(1, workDayCalculator.queryWorkDayCtrl(cond, 0, -1).getCount());

		workDayCalculator.deleteWorkDayCtrl(Date.valueOf("2026-12-14"));
		// Once the holiday row is deleted, Monday 14 is again the first work day.
		assertEquals(Date.valueOf("2026-12-14"), workDayCalculator.getWorkDay(friday, 1));
	}

	// February 2027 has 28 days, so day 31 falls on the 28th. January has 31 days, so day 30 stays
	// the 30th. From 10 April, day 5 has already passed, and day 31 clamps to 30 April. That is a
	// Friday and a work day, so it is kept.
	@Test
	public void monthDaysPastTheShortestMonthFallOnTheMonthEnd() {
		assertEquals(Date.valueOf("2027-02-28"),
				workDayCalculator.getWorkDayWithoutHoliday(Date.valueOf("2027-02-10"), WorkDayCtrl.VALUE_TYPE_MONTH, "31"));
		assertEquals(Date.valueOf("2027-01-30"),
				workDayCalculator.getWorkDayWithoutHoliday(Date.valueOf("2027-01-10"), WorkDayCtrl.VALUE_TYPE_MONTH, "30"));
		// Friday 30 April
		assertEquals(Date.valueOf("2027-04-30"),
				workDayCalculator.getWorkDay(Date.valueOf("2027-04-10"), WorkDayCtrl.VALUE_TYPE_MONTH, "5,31"));
	}
}
