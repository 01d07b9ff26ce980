/*
 * Applies a deferred log entry to its account balance inside a single REQUIRED transaction. The
 * log is re-read through refreshForUpdate, and an entry whose status is already "1" is skipped, so
 * a repeated call for the same entry changes nothing. Otherwise the account is loaded for update
 * and debited or credited. The account is written back, and then the log is marked "1" with the
 * posting time, all in the same transaction.
 */
package steel.share.acct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import steel.share.acct.dao.AccountDao;
import steel.share.acct.dao.AccountDeferLogDao;

public class AccountDeferPostingProcessorImpl implements AccountDeferPostingProcessor {
    private AccountDao accountDao;
    private AccountDeferLogDao accountDeferLogDao;

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void posting(AccountDeferLog adlog) {
        adlog = accountDeferLogDao.refreshForUpdate(adlog);
        // The check uses the copy returned by refreshForUpdate rather than the caller's object, so
        // an entry posted since it was queried is not applied twice.
        if (adlog.getPostingStatus().equals("1")) {
            return;
        }

        Account acct = accountDao.loadForUpdate(adlog.getAccountNo());
        // Only "D" debits; every other value, not just "C", credits the account.
        if (adlog.getDebitOrCredit().equals("D")) {
            acct.debit(adlog.getCur(), adlog.getAmount());
        } else {
            acct.credit(adlog.getCur(), adlog.getAmount());
        }
        accountDao.update(acct);

        adlog.setPostingStatus("1");
        adlog.setPostingTime(new java.util.Date());
        accountDeferLogDao.update(adlog);
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    @Autowired
    public void setAccountDao(@Qualifier("accountDao") AccountDao accountDao) {
        this.accountDao = accountDao;
    }

    public AccountDeferLogDao getAccountDeferLogDao() {
        return accountDeferLogDao;
    }

    @Autowired
    public void setAccountDeferLogDao(@Qualifier("accountDeferLogDao") AccountDeferLogDao accountDeferLogDao) {
        this.accountDeferLogDao = accountDeferLogDao;
    }

}
