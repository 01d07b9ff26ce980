/*
 * Manages an account's life: opening, description updates, closing, deletion and period-type
 * changes. openAccount checks the ledger rules, stores a new zero-balance account dated on the
 * reconciliation date, and then creates its period accounts. setPeriodTypes also creates period
 * accounts, using the same helper. The helper parses the type string and creates one open period
 * account per type, skipping periods that already have one. closeAccount marks the account invalid
 * and closes each of its open period accounts. Every operation except deleteAccount runs in a
 * REQUIRED transaction.
 */
package steel.share.acct;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import steel.base.AppBizException;
import steel.share.acct.dao.AccountDao;
import steel.share.acct.dao.PeriodAccountDao;
import steel.share.batch.ReconDateService;

public class AccountLifecycleServiceImpl implements AccountLifecycleService {

	private AccountNoService accountNoService;
	private AccountDao accountDao;
	private PeriodAccountDao periodAccountDao;
	private PeriodService periodService;
	private ReconDateService reconDateService;

	/**
	 * Splits the string into one-character codes; the TreeSet drops duplicates and keeps a sorted
	 * order, so "202" yields 0 and 2. Each code is checked first, so one bad code stops the parse.
	 */
	private Set<String> parsePeriodTypes(String periodTypes) {
		Set<String> set = new TreeSet<String>();
		// new String(c) copies the array, so reusing the one-element buffer on each pass leaves
		// earlier codes unchanged.
		char[] c = new char[1];
		for (int i = 0; i < periodTypes.length(); i++) {
			c[0] = periodTypes.charAt(i);
			String periodType = new String(c);
			PeriodTypes.checkPeriodType(periodType);
			set.add(periodType);
		}
		return set;
	}

	/**
	 * Creates a period account for each distinct type, in the period that getOrCreatePeriod
	 * returns for openDate. An existing period account is left alone, so a second call for the
	 * same account and date adds nothing. A new period account starts open, with the account's
	 * current balance, currency and ledger ids.
	 */
	private void openPeriodAccount(Account acct, Date openDate) {
		Set<String> periodTypes = parsePeriodTypes(acct.getPeriodTypes());
		for (String periodType : periodTypes) {
			Period period = periodService.getOrCreatePeriod(periodType, openDate);
			PeriodAccount pAcct = periodAccountDao.get(acct.getAccountNo(), period.getIdPeriod());
			if (pAcct != null) {
				continue;
			}

			pAcct = new PeriodAccount();
			pAcct.setAccountNo(acct.getAccountNo());
			pAcct.setBalance(acct.getBalance());
			pAcct.setCur(acct.getCur());
			pAcct.setIdPeriod(period.getIdPeriod());
			pAcct.setLedgerId(acct.getLedgerId());
			pAcct.setParentLedgerId(acct.getParentLedgerId());
			pAcct.setCloseFlag(false);
			periodAccountDao.add(pAcct);
		}
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public Account openAccount(OpenAccountRequest request) throws AppBizException {
		// A GL account cannot be opened without a ledger id; other accounts may omit it.
		if (request.getLedgerId() == null && request.isGlAccount()) {
			throw new AppBizException(
					"B.STEEL.ACCT.0005",
					"The ledgerId of glAccount is required.");
		}

		// Ledger ids are unique: any existing account with the same ledgerId rejects the request.
		if (request.getLedgerId() != null) {
			Account acct = accountDao.getByLedgerId(request.getLedgerId());
			if (acct != null) {
				throw new AppBizException("B.STEEL.ACCT.0001",
						"Duplicated ledgerId=[{0}].", request.getLedgerId());
			}
		}

		// A parent ledger must exist, be valid, and not be a last ledger, which are checked in
		// that order with codes 0002, 0003 and 0004.
		if (request.getParentLedgerId() != null) {
			Account acct = accountDao.getByLedgerId(request.getParentLedgerId());
			if (acct == null) {
				throw new AppBizException("B.STEEL.ACCT.0002",
						"Not found ledgerId=[{0}].", request.getParentLedgerId());
			}

			if (!acct.isValidFlag()) {
				throw new AppBizException("B.STEEL.ACCT.0003",
						"Invalid parent ledger, ledgerId=[{0}].", request.getParentLedgerId());
			}

			if (acct.isLastLedger()) {
				throw new AppBizException("B.STEEL.ACCT.0004",
						"Invalid parent ledger, ledgerId=[{0}].", request.getParentLedgerId());
			}
		}

		Account acct = new Account();
		// Properties that share a name are copied first. The lines that follow then overwrite the
		// account number, balance, open date and times, and valid flag, so the request cannot set
		// them.
		BeanUtils.copyProperties(request, acct);
		acct.setAccountNo(accountNoService.genAccountNo());
		acct.setBalance(BigDecimal.ZERO);
		// The open date is the reconciliation date, not the wall clock, and the same date is used
		// for the period accounts below.
		acct.setOpenDate(reconDateService.getReconDate());
		acct.setOpenTime(new java.util.Date());
		// The update time is set to the same Date instance as the open time, so both fields are
		// equal for a new account.
		acct.setUpdateTime(acct.getOpenTime());
		acct.setValidFlag(true);
		accountDao.add(acct);

		// A null periodTypes skips period accounts. An empty string still reaches
		// openPeriodAccount, but parses to no types.
		if (request.getPeriodTypes() != null) {
			openPeriodAccount(acct, acct.getOpenDate());
		}
		return acct;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void updateAccount(UpdateAccountRequest request) {
		// Only the description and update time change; every other field of the request is
		// ignored.
		Account acct = accountDao.loadForUpdate(request.getAccountNo());
		acct.setDescription(request.getDescription());
		acct.setUpdateTime(new java.util.Date());
		accountDao.update(acct);
	}

	// 关户
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void closeAccount(String acctNo) {
		Account acct = accountDao.loadForUpdate(acctNo);
		acct.setValidFlag(false);
		acct.setUpdateTime(new java.util.Date());
		accountDao.update(acct);

		// 关闭期间账户
		QueryPeriodAccountCond cond = new QueryPeriodAccountCond();
		cond.setAccountNo(acctNo);
		cond.setCloseFlag(false);
		// Only period accounts still open are fetched. Each one is re-read with refreshForUpdate
		// before it is flagged, so the write uses the current row.
		List<PeriodAccount> pAccts = periodAccountDao.query(cond, 0L, -1L);
		for (PeriodAccount pAcct : pAccts) {
			pAcct = periodAccountDao.refreshForUpdate(pAcct);
			pAcct.setCloseFlag(true);
			periodAccountDao.update(pAcct);
		}
	}

	// 删除
	@Override
	public void deleteAccount(String acctNo) {
		accountDao.delete(acctNo);
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void setPeriodTypes(String acctNo, String periodTypes) {
		// Types dropped from the string keep their existing period accounts; only missing ones are
		// added, dated on the current reconciliation date. Passing null stores null and creates
		// nothing.
		Account acct = accountDao.loadForUpdate(acctNo);
		acct.setPeriodTypes(periodTypes);
		if (acct.getPeriodTypes() != null) {
			openPeriodAccount(acct, reconDateService.getReconDate());
		}
		acct.setUpdateTime(new java.util.Date());
		accountDao.update(acct);
	}

	public AccountNoService getAccountNoService() {
		return accountNoService;
	}

	@Autowired
	public void setAccountNoService(@Qualifier("accountNoService") AccountNoService accountNoService) {
		this.accountNoService = accountNoService;
	}

	public AccountDao getAccountDao() {
		return accountDao;
	}

	@Autowired
	public void setAccountDao(@Qualifier("accountDao") AccountDao accountDao) {
		this.accountDao = accountDao;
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

	public ReconDateService getReconDateService() {
		return reconDateService;
	}

	@Autowired
	public void setReconDateService(@Qualifier("reconDateService") ReconDateService reconDateService) {
		this.reconDateService = reconDateService;
	}
}
