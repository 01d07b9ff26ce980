/*
 * Contract taking a PeriodAccount and the next date; the implementation below rolls the account
 * into that date's period.
 */
package steel.share.acct;

import java.sql.Date;

public interface RollToNextDayProcessor {
	public void rollToNextDay(PeriodAccount pa, Date nextDate);
}
