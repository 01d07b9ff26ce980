/*
 * Shifts a date by whole days in the default calendar; for example, rollDays -1 gives the previous
 * day.
 */
package steel.share.batch;

import java.sql.Date;
import java.util.Calendar;

public class BatchUtil {
	public static Date rollDate(Date reconDate, int rollDays) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(reconDate.getTime());
		// Adding to DAY_OF_YEAR carries into month and year, so 31 Dec plus 1 gives 1 Jan.
		cal.add(Calendar.DAY_OF_YEAR, rollDays);
		return new Date(cal.getTimeInMillis());
	}
}
