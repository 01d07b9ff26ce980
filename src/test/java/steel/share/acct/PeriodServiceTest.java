/*
 * Spring-run tests of the financial calendar and the period service. A date's period of each type
 * is computed, stored once, and linked upward through idWithinPeriod from day to year. The cut-off
 * tests open accounts with period accounts, then advance the recon date or run the batch task for
 * a chosen day. Each closed period account's idNextPeriodAccount is then followed to the open one
 * that holds the carried balance.
 */
package steel.share.acct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import steel.share.acct.dao.PeriodAccountDao;
import steel.share.batch.CutOffManager;
import steel.share.batch.ReconDateService;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"classpath:steel/config/spring/applicationContext.xml"})
public class PeriodServiceTest {
	static {
		// This is set in a static block so the value is in place before the Spring context is
		// built for the first test.
		System.setProperty("steel.batch.cutOffSyncTime", "0");
	}

	@Autowired
	private PeriodService periodService;
	@Autowired
	private FinancialCalendar financialCalendar;
	@Autowired
	private AccountLifecycleService accountLifecycleService;
	@Autowired
	private PeriodAccountDao periodAccountDao;
	@Autowired
	private AccountBatchTask accountBatchTask;
	@Autowired
	private ReconDateService reconDateService;
	@Autowired
	private CutOffManager cutOffManager;

	private static void assertPeriod(Period p, String type, int number, String from, String thru) {
		assertEquals(type, p.getPeriodType());
		assertEquals(number, p.getPeriodNumber());
		assertEquals(Date.valueOf(from), p.getFromDate());
		assertEquals(Date.valueOf(thru), p.getThruDate());
	}

	@Test
	public void periodOfEachTypeIsStoredWithItsEnclosingPeriods() {
		Period day = periodService.getOrCreatePeriod(PeriodTypes.PERIOD_TYPE_DAILY, Date.valueOf("2024-08-15"));
		// 2024 is a leap year: January to July hold 31+29+31+30+31+30+31 = 213 days, so August 15
		// is day 228.
		assertPeriod(day, "0", 228, "2024-08-15", "2024-08-15");
		assertEquals("2024", day.getFiscalYear());
		Period week = periodService.getPeriod(day.getIdWithinPeriod());
		// 2024-01-01 is a Monday, so weeks run Monday to Sunday from it. August 12 is 224 days in,
		// and 224 / 7 = 32 full weeks, which makes this week 33.
		assertPeriod(week, "1", 33, "2024-08-12", "2024-08-18");
		Period month = periodService.getPeriod(week.getIdWithinPeriod());
		assertPeriod(month, "2", 8, "2024-08-01", "2024-08-31");
		Period quarter = periodService.getPeriod(month.getIdWithinPeriod());
		assertPeriod(quarter, "3", 3, "2024-07-01", "2024-09-30");
		Period half = periodService.getPeriod(quarter.getIdWithinPeriod());
		assertPeriod(half, "4", 2, "2024-07-01", "2024-12-31");
		Period year = periodService.getPeriod(half.getIdWithinPeriod());
		assertPeriod(year, "5", 1, "2024-01-01", "2024-12-31");
		// The year is the top of the chain and has no enclosing period.
		assertNull(year.getIdWithinPeriod());

		// found again, not created twice; another day of the month shares the stored month
		assertEquals(day.getIdPeriod(), periodService.getAndCheckPeriod("0", Date.valueOf("2024-08-15")).getIdPeriod());
		assertEquals(month.getIdPeriod(),
				periodService.getOrCreatePeriod("2", Date.valueOf("2024-08-02")).getIdPeriod());
		// After August 16 is prepared, its day period points to the same stored week 33, since the
		// 16th lies in August 12 to 18.
		periodService.prepareAllPeriod(Date.valueOf("2024-08-16"));
		assertEquals(week.getIdPeriod(), periodService.getAndCheckPeriod("0", Date.valueOf("2024-08-16")).getIdWithinPeriod());
	}

	@Test(expected = RuntimeException.class)
	public void missingPeriodIsRefused() {
		// For a date without a stored period, getAndCheckPeriod throws instead of creating one as
		// getOrCreatePeriod does.
		periodService.getAndCheckPeriod("0", Date.valueOf("1999-01-01"));
	}

	@Test
	public void weeksAreClippedAtTheYearEnds() {
		// 2025-01-01 is a Wednesday: its week starts on January 1
		assertPeriod(financialCalendar.calcPeriod("1", Date.valueOf("2025-01-01")), "1", 1, "2025-01-01", "2025-01-05");
		// 2024-12-30 is a Monday: the week is cut at December 31 and numbered after the year's last full week
		Period lastWeek = financialCalendar.calcPeriod("1", Date.valueOf("2024-12-30"));
		assertEquals(Date.valueOf("2024-12-31"), lastWeek.getThruDate());
		assertEquals("2024", lastWeek.getFiscalYear());
		// From January 1, a Monday, December 30 is 364 days in; 364 / 7 = 52, so it falls in week
		// 53.
		assertTrue(lastWeek.getPeriodNumber() > 52);
		assertTrue(financialCalendar.isPeriodFirstDay("2", Date.valueOf("2024-08-01")));
		// July 1 starts the second half-year; August 1 starts a month but not a year.
		assertTrue(financialCalendar.isPeriodFirstDay("4", Date.valueOf("2024-07-01")));
		assertFalse(financialCalendar.isPeriodFirstDay("5", Date.valueOf("2024-08-01")));
	}

	// Follows the successor links while the period account is closed, ending on the open one that
	// holds the carried balance.
	private PeriodAccount last(PeriodAccount pa) {
		while (pa.isCloseFlag()) {
			pa = periodAccountDao.get(pa.getIdNextPeriodAccount());
		}
		return pa;
	}

	@Test
	public void cutOffRollsPeriodAccountsIntoTheNextPeriodsCarryingTheBalance() throws Exception {
		OpenAccountRequest req = new OpenAccountRequest();
		req.setLedgerId("R1");
		req.setCur("CNY");
		req.setLastLedger(true);
		// Daily and monthly period accounts are opened, and both get the same balance of 12.50
		// below so the carry can be checked per type.
		req.setPeriodTypes("02");
		Account acct = accountLifecycleService.openAccount(req);
		QueryPeriodAccountCond cond = new QueryPeriodAccountCond();
		cond.setAccountNo(acct.getAccountNo());
		List<PeriodAccount> opened = periodAccountDao.query(cond, 0, -1);
		assertEquals(2, opened.size());
		for (PeriodAccount pa : opened) {
			pa.setBalance(new BigDecimal("12.50"));
			periodAccountDao.update(pa);
		}
		Date day = reconDateService.getReconDate();

		// the cut-off runs the task for the recon date: the daily account moves to the next day
		cutOffManager.cutOff();
		Date next = reconDateService.getReconDate();
		assertEquals(day.toLocalDate().plusDays(1), next.toLocalDate());
		PeriodAccount daily = periodAccountDao.get(acct.getAccountNo(), periodService.getAndCheckPeriod("0", day).getIdPeriod());
		assertTrue(daily.isCloseFlag());
		assertEquals(periodService.getAndCheckPeriod("0", next).getIdPeriod(), last(daily).getIdPeriod());

		// run for the last day of the month: both move into the next month's periods, once
		Date monthEnd = Date.valueOf(next.toLocalDate().withDayOfMonth(next.toLocalDate().lengthOfMonth()));
		// monthEnd is the last day of next's month and newMonth the day after it; for example,
		// next 2024-08-16 gives 2024-08-31 and 2024-09-01.
		Date newMonth = Date.valueOf(monthEnd.toLocalDate().plusDays(1));
		accountBatchTask.runBatchTask(monthEnd);
		// A second run for the same day must change nothing, which the count of two open period
		// accounts below confirms.
		accountBatchTask.runBatchTask(monthEnd);
		for (PeriodAccount pa : opened) {
			// Re-read, since the list holds the objects loaded before the batch runs.
			pa = periodAccountDao.get(pa.getIdPeriodAccount());
			assertTrue(pa.isCloseFlag());
			String type = periodService.getPeriod(pa.getIdPeriod()).getPeriodType();
			PeriodAccount open = last(pa);
			// Each type's chain ends in its period containing newMonth; for the daily account that
			// is newMonth's own day.
			assertEquals(periodService.getAndCheckPeriod(type, newMonth).getIdPeriod(), open.getIdPeriod());
			assertEquals(0, new BigDecimal("12.50").compareTo(open.getBalance()));
		}
		cond.setCloseFlag(false);
		assertEquals(2, periodAccountDao.query(cond, 0, -1).size());
	}

	@Autowired
	private RollToNextDayProcessor rollToNextDayProcessor;

	@Test
	public void aSecondRollOfAClosedPeriodAccountLeavesItAsItIs() throws Exception {
		OpenAccountRequest req = new OpenAccountRequest();
		req.setLedgerId("R2");
		req.setCur("CNY");
		req.setLastLedger(true);
		req.setPeriodTypes("0");
		Account acct = accountLifecycleService.openAccount(req);
		QueryPeriodAccountCond cond = new QueryPeriodAccountCond();
		cond.setAccountNo(acct.getAccountNo());
		PeriodAccount pa = periodAccountDao.query(cond, 0, -1).get(0);
		// two rolls that both read the account while it was open
		PeriodAccount first = periodAccountDao.get(pa.getIdPeriodAccount());
		PeriodAccount second = periodAccountDao.get(pa.getIdPeriodAccount());
		// The day after the period's last day, the date the roll moves into.
		Date next = Date.valueOf(periodService.getPeriod(pa.getIdPeriod()).getThruDate().toLocalDate().plusDays(1));
		rollToNextDayProcessor.rollToNextDay(first, next);
		Long successor = periodAccountDao.get(pa.getIdPeriodAccount()).getIdNextPeriodAccount();
		// The stale second copy still shows the account open, yet the roll must leave the existing
		// successor in place and create no other.
		rollToNextDayProcessor.rollToNextDay(second, next);

		assertEquals(successor, periodAccountDao.get(pa.getIdPeriodAccount()).getIdNextPeriodAccount());
		// The two are the original period account and its one successor.
		assertEquals(2, periodAccountDao.query(cond, 0, -1).size());
	}
}
