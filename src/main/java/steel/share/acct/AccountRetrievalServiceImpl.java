/*
 * Read access to accounts, journals and period account views. Each single-account lookup calls the
 * matching AccountDao method and turns a null result into an AppBizException. Account-number
 * lookups raise R.STEEL.ACCT.0005 and ledger-id lookups raise B.STEEL.ACCT.0002. So these methods
 * never return null. The three query methods pass the condition and the first and max paging
 * values straight to the DAO's queryForResult.
 */
package steel.share.acct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.base.AppBizException;
import steel.dao.hibernate.QueryResult;
import steel.share.acct.dao.AccountDao;
import steel.share.acct.dao.JournalDao;
import steel.share.acct.dao.PeriodAccountViewDao;

public class AccountRetrievalServiceImpl implements AccountRetrievalService {
    private AccountDao accountDao;
    private JournalDao journalDao;
    private PeriodAccountViewDao periodAccountViewDao;

    @Override
    public Account getAccount(String accountNo) throws AppBizException {
        // A missing account surfaces as R.STEEL.ACCT.0005 instead of a null result.
        Account acct = accountDao.get(accountNo);
        if (acct == null) {
            throw new AppBizException("R.STEEL.ACCT.0005", "Not found the acct, acctNo=[{0}].", accountNo);
        }
        return acct;
    }

    @Override
    public Account getAccountByLedgerId(String ledgerId) throws AppBizException {
        // B.STEEL.ACCT.0002 is the same code openAccount raises for a missing parent ledger.
        Account acct = accountDao.getByLedgerId(ledgerId);
        if (acct == null) {
            throw new AppBizException("B.STEEL.ACCT.0002", "Not found the acct, ledgerId=[{0}].", ledgerId);
        }
        return acct;
    }

    @Override
    public Account getAccountByLedgerIdForUpdate(String ledgerId) throws AppBizException {
        // This is the ledger lookup made through getByLedgerIdForUpdate, with the same not-found
        // code as the plain lookup.
        Account acct = accountDao.getByLedgerIdForUpdate(ledgerId);
        if (acct == null) {
            throw new AppBizException("B.STEEL.ACCT.0002", "Not found the acct, ledgerId=[{0}].", ledgerId);
        }
        return acct;
    }

    @Override
    public Account getAccountForUpdate(String accountNo) throws AppBizException {
        // This is the account-number lookup made through getForUpdate, with the same not-found
        // code as getAccount.
        Account acct = accountDao.getForUpdate(accountNo);
        if (acct == null) {
            throw new AppBizException("R.STEEL.ACCT.0005", "Not found the acct, acctNo=[{0}].", accountNo);
        }
        return acct;
    }

    @Override
    public QueryResult<Account> queryAccounts(QueryAccountCond cond, long first, long max) {
        return accountDao.queryForResult(cond, first, max);
    }

    @Override
    public QueryResult<Journal> queryJournals(QueryJournalCond cond, long first, long max) {
        return journalDao.queryForResult(cond, first, max);
    }

    @Override
    public QueryResult<PeriodAccountView> queryPeriodAccountViews(QueryPeriodAccountViewCond cond, long first,
            long max) {
        return periodAccountViewDao.queryForResult(cond, first, max);
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    @Autowired
    public void setAccountDao(@Qualifier("accountDao") AccountDao accountDao) {
        this.accountDao = accountDao;
    }

    public JournalDao getJournalDao() {
        return journalDao;
    }

    @Autowired
    public void setJournalDao(@Qualifier("journalDao") JournalDao journalDao) {
        this.journalDao = journalDao;
    }

    public PeriodAccountViewDao getPeriodAccountViewDao() {
        return periodAccountViewDao;
    }

    @Autowired
    public void setPeriodAccountViewDao(@Qualifier("periodAccountViewDao") PeriodAccountViewDao periodAccountViewDao) {
        this.periodAccountViewDao = periodAccountViewDao;
    }

}
