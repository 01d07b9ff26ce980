package steel.share.acct;

import java.sql.Date;

/**
 * Maps an account date to its fiscal period for each period type.
 */
public interface FinancialCalendar {

	/**
	 * Specify the period include accountDate(The acctDate dedicates the line).
	 */
	Period calcPeriod(String periodType, Date accountDate);

	/**
	 * If accountDate is the start day of the period
	 */
	boolean isPeriodFirstDay(String periodType, Date accountDate);
}
