/*
 * Finds accounting periods in storage and creates missing ones. A period is identified by its
 * type, fiscal year and period number as computed by FinancialCalendar. Creating a period first
 * gets or creates the period of the next longer type for the same date and links it through
 * idWithinPeriod. As a result, creating a daily period builds the whole chain up to the yearly
 * one.
 */
package steel.share.acct;

import java.sql.Date;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.base.AppRTException;
import steel.share.acct.dao.PeriodDao;
import steel.util.StringUtil;

public class PeriodServiceImpl implements PeriodService {

	private PeriodDao periodDao;

	private FinancialCalendar financialCalendar;

	private Period createPeriod(String periodType, Date accountDate) {

		// Only reached after a lookup for this type and date came back empty.
		Period period = financialCalendar.calcPeriod(periodType, accountDate);
		//Set idWithinPeriod
		String withinPeriodType = PeriodTypes.getWithinPeriodType(period.getPeriodType());
		// Yearly has no longer type, so the chain of within periods stops there.
		if (withinPeriodType != null) {
			Period withinPeriod = getOrCreatePeriod(withinPeriodType, accountDate);
			period.setIdWithinPeriod(withinPeriod.getIdPeriod());
		}

		// A failed insert is retried as a read; if the period is then found, the failure is
		// ignored, otherwise the original exception is rethrown.
		try {
			periodDao.add(period);
		} catch (RuntimeException e) {
			//Insert failed, the period may already exist, so read it again.
			period = getPeriod(periodType, accountDate);
			if (period == null) {
				throw e;
			}
		}
		return period;
	}

	private Period getPeriod(String periodType, Date accountDate) {
		Period calcPeriod = financialCalendar.calcPeriod(periodType, accountDate);
		QueryPeriodCond cond = new QueryPeriodCond();
		cond.setFiscalYear(calcPeriod.getFiscalYear());
		cond.setPeriodNumber(calcPeriod.getPeriodNumber());
		cond.setPeriodType(periodType);
		// Returns the first match, or null when none is stored; the public callers turn null into
		// creation or an AppRTException.
		List<Period> periods = periodDao.query(cond, 0L, -1L);
		if (periods.isEmpty()) {
			return null;
		}
		return periods.get(0);
	}

	@Override
	public Period getPeriod(Long idPeriod) {
		Period period = periodDao.get(idPeriod);
		if (period == null) {
			throw new AppRTException("R.STEEL.ACCT.0008",
					"Not found the accountPeriod, idAccountPeriod=[" + idPeriod + "].");
		}
		return period;
	}

	@Override
	public Period getAndCheckPeriod(String periodType, Date accountDate) {
		Period period = getPeriod(periodType, accountDate);
		if (period == null) {
			throw new AppRTException("R.STEEL.ACCT.0008", "Not found the accountPeriod, periodType=[" + periodType
					+ "], accountDate=[" + StringUtil.format("yyyy-MM-dd", accountDate) + "].");
		}
		return period;
	}

	@Override
	public Period getOrCreatePeriod(String periodType, Date accountDate) {
		Period period = getPeriod(periodType, accountDate);
		if (period == null) {
			period = createPeriod(periodType, accountDate);
		}
		return period;
	}

	@Override
	public void prepareAllPeriod(Date accountDate) {
		// Types come sorted from "0" to "5"; the daily call already creates the longer periods
		// through the within chain, so the later iterations find them stored.
		Set<String> periodTypes = PeriodTypes.getAllPeriodTypes();
		for (String periodType : periodTypes) {
			getOrCreatePeriod(periodType, accountDate);
		}
	}

	public FinancialCalendar getFinancialCalendar() {
		return financialCalendar;
	}

	@Autowired
	public void setFinancialCalendar(@Qualifier(value = "financialCalendar") FinancialCalendar financialCalendar) {
		this.financialCalendar = financialCalendar;
	}

	public PeriodDao getPeriodDao() {
		return periodDao;
	}

	@Autowired
	public void setPeriodDao(@Qualifier(value = "periodDao") PeriodDao periodDao) {
		this.periodDao = periodDao;
	}

}
