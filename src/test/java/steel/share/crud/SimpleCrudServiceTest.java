/*
 * Exercises the CRUD base service through a subclass whose hooks append to a call log. Its
 * beforeAdd vetoes a negative scale, and its check turns a missing record into an AppBizException.
 * The generic service is then used to store three work-day rows and query them by a date range,
 * both as a plain list and as a counted page. The DAOs come from the Spring context. The services
 * are created by hand and given their DAO through setDao before any call.
 */
package steel.share.crud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import steel.base.AppBizException;
import steel.share.currency.CurrencyCode;
import steel.share.currency.dao.CurrencyCodeDao;
import steel.share.workday.QueryWorkDayCtrlCond;
import steel.share.workday.WorkDayCtrl;
import steel.share.workday.dao.WorkDayCtrlDao;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"classpath:steel/config/spring/applicationContext.xml"})
public class SimpleCrudServiceTest {

	@Autowired
	private CurrencyCodeDao currencyCodeDao;

	@Autowired
	private WorkDayCtrlDao workDayCtrlDao;

	/** A currency service whose hooks record their calls and refuse a negative scale. */
	private static class CurrencyService extends SimpleCrudServiceImpl<CurrencyCode, String> {
		/**
		 * The hooks append here in call order, and the test compares the whole log at the end.
		 */
		final List<String> calls = new ArrayList<String>();

		protected void beforeAdd(CurrencyCode o) throws AppBizException {
			calls.add("beforeAdd " + o.getCur());
			// Throwing here stops the add. No JPY row is written, and afterAdd is not logged for
			// it.
			if (o.getScale() < 0) {
				throw new AppBizException("B.TEST.SCALE", "negative scale");
			}
		}

		protected void afterAdd(CurrencyCode o) {
			calls.add("afterAdd " + o.getCur());
		}

		protected void beforeUpdate(CurrencyCode o) {
			calls.add("beforeUpdate " + o.getCur());
		}

		protected void afterUpdate(CurrencyCode o) {
			calls.add("afterUpdate " + o.getCur());
		}

		/**
		 * getAndCheck passes the loaded record through this method, so a key with no row arrives
		 * here as null and is refused with the not-found code.
		 */
		protected void check(CurrencyCode o) throws AppBizException {
			if (o == null) {
				throw new AppBizException("B.TEST.NOTFOUND", "no such currency");
			}
		}
	}

	private static CurrencyCode cur(String code, int scale) {
		CurrencyCode c = new CurrencyCode();
		c.setCur(code);
		c.setName(code);
		c.setScale(scale);
		return c;
	}

	@Test
	public void hooksRunAroundAddAndUpdateAndVetoABadAdd() throws Exception {
		CurrencyService service = new CurrencyService();
		service.setDao(currencyCodeDao);

		service.add(cur(CurrencyCode.CNY, 2));
		// getAndCheck loads CNY and runs check on it, so it returns only an existing record.
		CurrencyCode cny = service.getAndCheck(CurrencyCode.CNY);
		cny.setAbbrName("¥");
		service.update(cny);
		assertEquals("¥", service.get(CurrencyCode.CNY).getAbbrName());
		try {
			service.add(cur(CurrencyCode.JPY, -1));
			fail("negative scale added");
		} catch (AppBizException e) {
			assertEquals("B.TEST.SCALE", e.getCode());
		}
		// The vetoed add left no JPY row behind.
		assertNull(service.get(CurrencyCode.JPY));
		try {
			service.getAndCheck(CurrencyCode.USD);
			fail("missing currency passed the check");
		} catch (AppBizException e) {
			assertEquals("B.TEST.NOTFOUND", e.getCode());
		}
		// delete and getAndCheck log nothing, so the expected log ends with the vetoed "beforeAdd
		// JPY" and has no matching afterAdd.
		service.delete(CurrencyCode.CNY);
		assertNull(service.get(CurrencyCode.CNY));
		assertEquals("[beforeAdd CNY, afterAdd CNY, beforeUpdate CNY, afterUpdate CNY, beforeAdd JPY]",
				service.calls.toString());
	}

	@Test
	public void genericServiceQueriesThroughItsDao() throws Exception {
		SimpleGenericServiceImpl<WorkDayCtrl, Date, QueryWorkDayCtrlCond> service =
				new SimpleGenericServiceImpl<WorkDayCtrl, Date, QueryWorkDayCtrlCond>();
		service.setDao(workDayCtrlDao);
		// Three holiday rows are added, two in January and one on 2026-02-01, which falls outside
		// the queried range.
		for (String d : new String[] {"2026-01-01", "2026-01-02", "2026-02-01"}) {
			WorkDayCtrl wdc = new WorkDayCtrl();
			wdc.setSpecialDate(Date.valueOf(d));
			wdc.setHolidayFlag(WorkDayCtrl.HOLIDAY_FLAG_HOLIDAY);
			service.add(wdc);
		}
		QueryWorkDayCtrlCond cond = new QueryWorkDayCtrlCond();
		cond.setStartDate(Date.valueOf("2026-01-01"));
		cond.setEndDate(Date.valueOf("2026-01-31"));
		// With the arguments 0 and -1, query returns both January rows.
		assertEquals(2, service.query(cond, 0, -1).size());
		// getCount reports all matches (2), while the page asked for with 0 and 1 holds only one
		// element.
		assertEquals(2, service.queryForResult(cond, 0, 1).getCount());
		assertEquals(1, service.queryForResult(cond, 0, 1).getElements().size());
		// getFirst returns one of the matching rows, and every stored row carries the holiday
		// flag.
		assertEquals(WorkDayCtrl.HOLIDAY_FLAG_HOLIDAY, service.getFirst(cond).getHolidayFlag());
	}
}
