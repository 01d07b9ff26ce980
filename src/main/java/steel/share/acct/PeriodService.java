package steel.share.acct;

import java.sql.Date;

/**
 * Looks up and lazily creates accounting periods.
 */
public interface PeriodService {

	/**
	 * Identify a period by periodType and accountDate, creating it if missing.
	 */
	Period getOrCreatePeriod(String periodType, Date accountDate);

	/**
	 * Prepare all period of specified accountDate, include all periodType.
	 */
	void prepareAllPeriod(Date accountDate);

	/**
	 * Get Period by periodType and accountDate. If not found, raise
	 * AppRTException.
	 */
	Period getAndCheckPeriod(String periodType, Date accountDate);

	/**
	 * Throws AppRTException when no period has the given id.
	 */
	Period getPeriod(Long idPeriod);
}
