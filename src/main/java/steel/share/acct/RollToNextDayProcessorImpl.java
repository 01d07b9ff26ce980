/*
 * Moves a period account into the period that contains the next date, when that period differs
 * from the current one of the same type. Inside a required transaction it opens a new
 * PeriodAccount carrying the balance, currency and ledgers forward. It then closes the old account
 * and links it to the new one. Spring injects the three collaborators through qualified setters.
 */
package steel.share.acct;

import java.sql.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import steel.share.acct.dao.AccountDao;
import steel.share.acct.dao.PeriodAccountDao;

public class RollToNextDayProcessorImpl implements RollToNextDayProcessor {
	private PeriodAccountDao periodAccountDao;
	private AccountDao accountDao;
	private PeriodService periodService;

	@Override
	@Transactional(propagation=Propagation.REQUIRED)
	public void rollToNextDay(PeriodAccount pa, Date nextDate) {
		Period period = periodService.getPeriod(pa.getIdPeriod());
		Period tPeriod = periodService.getOrCreatePeriod(
				period.getPeriodType(), nextDate);
		// When the next date still falls within the current period, nothing is locked or changed.
		if (period.getIdPeriod().intValue() != tPeriod.getIdPeriod().intValue()) {
			// Locks the account row first and then reloads the period account for update, so
			// concurrent rolls see the latest balance and closeFlag; one already closed by another
			// roll is left as it is.
			accountDao.loadForUpdate(pa.getAccountNo());
			pa = periodAccountDao.refreshForUpdate(pa);
			if (pa.isCloseFlag()) {
				return;
			}
			// The new account starts open with the old balance, so one period's closing balance
			// becomes the next period's opening balance.
			PeriodAccount tpa = new PeriodAccount();
			tpa.setAccountNo(pa.getAccountNo());
			tpa.setBalance(pa.getBalance());
			tpa.setCloseFlag(false);
			tpa.setCur(pa.getCur());
			tpa.setIdPeriod(tPeriod.getIdPeriod());
			tpa.setLedgerId(pa.getLedgerId());
			tpa.setParentLedgerId(pa.getParentLedgerId());
			periodAccountDao.add(tpa);
			// tpa's id is never set before add, so it is read only after add when it is linked as
			// idNextPeriodAccount.
			pa.setCloseFlag(true);
			pa.setIdNextPeriodAccount(tpa.getIdPeriodAccount());
			periodAccountDao.update(pa);
		}
	}

	public PeriodAccountDao getPeriodAccountDao() {
		return periodAccountDao;
	}

	@Autowired
	public void setPeriodAccountDao(
			@Qualifier("periodAccountDao") PeriodAccountDao periodAccountDao) {
		this.periodAccountDao = periodAccountDao;
	}

	public PeriodService getPeriodService() {
		return periodService;
	}

	@Autowired
	public void setPeriodService(
			@Qualifier("periodService") PeriodService periodService) {
		this.periodService = periodService;
	}

	public AccountDao getAccountDao() {
		return accountDao;
	}

	@Autowired
	public void setAccountDao(
			@Qualifier("accountDao") AccountDao accountDao) {
		this.accountDao = accountDao;
	}

}
