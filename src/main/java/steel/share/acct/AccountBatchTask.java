/*
 * Batch step that moves the books on to the day after the reconciliation date. runBatchTask first
 * has PeriodService prepare every period for that next date. It then loads all period accounts
 * that are not closed, ordered by account number, and hands each one to RollToNextDayProcessor
 * with the same date. Periods are prepared before any account is rolled, so every roll can rely on
 * the next day's periods already existing.
 */
package steel.share.acct;

import java.util.Calendar;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.base.AppBizException;
import steel.share.acct.dao.PeriodAccountDao;
import steel.share.batch.BatchTask;

public class AccountBatchTask implements BatchTask {
	private static final long serialVersionUID = 1L;
	private PeriodAccountDao periodAccountDao;
	private RollToNextDayProcessor rollToNextDayProcessor;
	private PeriodService periodService;

	@Override
	public int getBatchPhase() {
		return BATCH_PHASE_PRE_CUT_OFF;
	}

	@Override
	public List<String> getDependTaskNames() {
		return null;
	}

	@Override
	public int getPostError() {
		return POST_ERROR_BREAK;
	}

	@Override
	public void runBatchTask(java.sql.Date reconDate) throws AppBizException {
		// 准备下一日会计期间
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(reconDate.getTime());
		// Calendar.add carries over into month and year, so a reconDate of Dec 31 gives Jan 1 of
		// the next year.
		cal.add(Calendar.DAY_OF_YEAR, 1);
		java.sql.Date nextDate = new java.sql.Date(cal.getTimeInMillis());
		periodService.prepareAllPeriod(nextDate);

		QueryPeriodAccountCond cond = new QueryPeriodAccountCond();
		cond.setCloseFlag(false);
		cond.setOrders("accountNo+");
		// The closeFlag false filter means accounts closed by closeAccount are not rolled.
		List<PeriodAccount> pas = periodAccountDao.query(cond, 0L, -1L);
		for (PeriodAccount pa : pas) {
			rollToNextDayProcessor.rollToNextDay(pa, nextDate);
		}
	}

	public RollToNextDayProcessor getRollToNextDayProcessor() {
		return rollToNextDayProcessor;
	}

	@Autowired
	public void setRollToNextDayProcessor(
			@Qualifier("rollToNextDayProcessor") RollToNextDayProcessor rollToNextDayProcessor) {
		this.rollToNextDayProcessor = rollToNextDayProcessor;
	}

	public PeriodAccountDao getPeriodAccountDao() {
		return periodAccountDao;
	}

	@Autowired
	public void setPeriodAccountDao(@Qualifier("periodAccountDao") PeriodAccountDao periodAccountDao) {
		this.periodAccountDao = periodAccountDao;
	}

	public PeriodService getPeriodService() {
		return periodService;
	}

	@Autowired
	public void setPeriodService(@Qualifier("periodService") PeriodService periodService) {
		this.periodService = periodService;
	}
}
