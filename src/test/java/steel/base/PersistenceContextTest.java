/*
 * Checks two beans of the Spring context: the identity that the bean named runtimeContext reads
 * from its settings, and the calendar rules and once-a-day trigger of the time service. Both are
 * injected into the test, and each test only reads from them.
 */
package steel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The whole context starts on the embedded database; runtime identity and clock checks come from it.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml" })
public class PersistenceContextTest {

	@Autowired
	@Qualifier("runtimeContext")
	private RuntimeContext runtimeContext;

	@Autowired
	private TimeService timeService;

	@Test
	public void runtimeContextFromSettings() {
		// The expected system and node ids must match the context's settings, so changing those
		// settings breaks this test.
		assertEquals("steel", runtimeContext.getSystemId());
		assertEquals("node1", runtimeContext.getRuntimeNodeId());
	}

	@Test
	public void calendarChecks() {
		// 2024-04-01 is a Monday and opens the second quarter, so the service must take it as the
		// first day of both the quarter and the week, but not of the year. 1 May opens no quarter.
		Calendar apr1 = new GregorianCalendar(2024, Calendar.APRIL, 1);
		assertTrue(timeService.isQuarterFirstDay(apr1));
		assertTrue(timeService.isWeeklyFirstDay(apr1));
		assertFalse(timeService.isYearFirstDay(apr1));
		assertFalse(timeService.isQuarterFirstDay(new GregorianCalendar(2024, Calendar.MAY, 1)));
	}

	@Test
	public void dailyTriggerFiresOncePerDayAfterItsTime() {
		Calendar now = new GregorianCalendar(2024, Calendar.APRIL, 1, 9, 30, 0);
		// With no earlier firing (null), a "0930" trigger is due at 09:30 exactly, while "0931" is
		// one minute short and not yet due.
		assertTrue(timeService.isDailyTrigger("0930", null, now.getTime()));
		assertFalse(timeService.isDailyTrigger("0931", null, now.getTime()));
		Calendar earlierToday = new GregorianCalendar(2024, Calendar.APRIL, 1, 0, 5, 0);
		// A firing at 00:05 the same day counts as today's run even though it came before 09:30,
		// so no second run is due. A last run on the previous day makes today's run due again.
		assertFalse(timeService.isDailyTrigger("0930", earlierToday.getTime(), now.getTime()));
		Calendar yesterday = new GregorianCalendar(2024, Calendar.MARCH, 31, 9, 30, 0);
		assertTrue(timeService.isDailyTrigger("0930", yesterday.getTime(), now.getTime()));
	}
}
