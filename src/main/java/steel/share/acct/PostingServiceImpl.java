/*
 * Applies a journal's lines to account balances in two stages. posting handles each line's own
 * account at once and marks the journal "1". When that account defers keeping, the line is logged
 * instead of moving the balance. batchPosting later reloads the journal and walks each line's
 * account and every parent ledger above it, updating balances and period balances. When
 * general-ledger accounts are met, it writes a matching general-ledger journal, then marks the
 * journal "2". Both hand each line to a callback through SortedJournalDetailProcessor, in the
 * order that processor supplies.
 */
package steel.share.acct;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import steel.share.acct.dao.AccountDao;
import steel.share.acct.dao.AccountDeferLogDao;
import steel.share.acct.dao.GeneralLedgerJournalDao;
import steel.share.acct.dao.JournalDao;
import steel.share.acct.dao.PeriodAccountDao;

public class PostingServiceImpl implements PostingService
{
    private AccountDao                 accountDao;
    private JournalDao                 journalDao;
    private AccountDeferLogDao         accountDeferLogDao;
    private PeriodService              periodService;
    private PeriodAccountDao           periodAccountDao;
    private GeneralLedgerJournalDao    generalLedgerJournalDao;

    /**
     * 实时完成记账。
     * 
     * @param journal
     *            分录对象
     */
    @Transactional(propagation = Propagation.REQUIRED)
    @Override
    public void posting(final Journal journal)
    {
        // Only status "0" may be posted in real time. A journal already at "1", set below, or at
        // "2", set by batchPosting, throws, so this path never posts a journal twice.
        if (!journal.getStatus().equals("0")) {
            throw new RuntimeException("Incorrected status=[" + journal.getStatus() + "].");
        }

        SortedJournalDetailProcessor.process(journal, new SortedJournalDetailCallback() {

            @Override
            public void process(Journal journal, int serialNum, JournalDetail detail)
            {
                Account acct = accountDao.load(detail.getAccountNo());
                // A deferred account's balance is left alone. The line is logged with the journal
                // id, its serial number and posting status "0" instead.
                if (acct.isDeferKeeping()) {
                    AccountDeferLog acctDeferLog = new AccountDeferLog();
                    acctDeferLog.setAccountDate(journal.getAccountDate());
                    acctDeferLog.setAccountNo(acct.getAccountNo());
                    acctDeferLog.setAmount(detail.getAmount());
                    acctDeferLog.setCreateTime(new Date());
                    acctDeferLog.setCur(detail.getCur());
                    acctDeferLog.setDebitOrCredit(detail.getDebitOrCredit());
                    acctDeferLog.setIdJournal(journal.getIdJournal());
                    acctDeferLog.setLineNumber(serialNum);
                    acctDeferLog.setPostingStatus("0");
                    accountDeferLogDao.add(acctDeferLog);
                }
                else {
                    // The row is reloaded with a lock before the balance moves; the unlocked copy
                    // from above must not be used for the update. The session hands that same copy
                    // back, so it is read again under the lock once pending changes are written.
                    acct = accountDao.loadForUpdate(detail.getAccountNo());
                    accountDao.flush();
                    acct = accountDao.refreshForUpdate(acct);
                    if (detail.getDebitOrCredit().equals("D")) {
                        acct.debit(detail.getCur(), detail.getAmount());
                    }
                    else {
                        acct.credit(detail.getCur(), detail.getAmount());
                    }
                }
            }

        });

        // Reached only after every line went through. An exception above leaves the status as it
        // was, and as a runtime exception under @Transactional it rolls back what the callback
        // wrote.
        journal.setStatus("1");
        journal.setPostingTime(new Date());
        journalDao.update(journal);
    }

    /**
     * Applies one line to one account of the chain: first its balance, only when directFlag is
     * set, then its period balances, then it is recorded as the line's general-ledger account.
     * periods caches one Period per type for the whole batch, so periodService is asked once per
     * type. glAccts is keyed by the line's account number, not acct's own, and the first
     * general-ledger account met for that number is kept.
     */
    private void drCrAccount(Account acct, Journal journal, JournalDetail detail, Map<String, Period> periods, Map<String, Account> glAccts,
            boolean directFlag)
    {
        if (directFlag) {
            if (detail.getDebitOrCredit().equals("D")) {
                acct.debit(detail.getCur(), detail.getAmount());
            }
            else {
                acct.credit(detail.getCur(), detail.getAmount());
            }
            accountDao.update(acct);
        }

        if (acct.getPeriodTypes() != null) {
            char[] c = new char[1];
            for (int i = 0; i < acct.getPeriodTypes().length(); i++) {
                c[0] = acct.getPeriodTypes().charAt(i);
                // Each character of periodTypes names one period type, for example "25" handles
                // two types in turn.
                String periodType = new String(c);
                PeriodTypes.checkPeriodType(periodType);

                Period period = periods.get(periodType);
                if (period == null) {
                    period = periodService.getAndCheckPeriod(periodType, journal.getAccountDate());
                    periods.put(periodType, period);
                }

                List<PeriodAccount> pAccts = new ArrayList<PeriodAccount>();
                // The period account row is locked first. While a row is closed and links to a
                // next one, that next row is locked and added, so the amount also reaches later
                // periods. For example, a closed March row linked to an open April row yields
                // both, and both get the amount. The walk stops at the first open row or at a row
                // with no next.
                PeriodAccount periodAcct = periodAccountDao.getForUpdate(acct.getAccountNo(), period.getIdPeriod());
                pAccts.add(periodAcct);
                while (periodAcct.isCloseFlag() && periodAcct.getIdNextPeriodAccount() != null) {
                    periodAcct = periodAccountDao.loadForUpdate(periodAcct.getIdNextPeriodAccount());
                    pAccts.add(periodAcct);
                }

                for (PeriodAccount pAcct : pAccts) {
                    if (detail.getDebitOrCredit().equals("D")) {
                        pAcct.debit(detail.getCur(), detail.getAmount());
                    }
                    else {
                        pAcct.credit(detail.getCur(), detail.getAmount());
                    }
                    periodAccountDao.update(pAcct);
                }
            }
        }

        if (acct.isGlAccount() && !glAccts.containsKey(detail.getAccountNo()))
        {
            glAccts.put(detail.getAccountNo(), acct);
        }
    }

    /**
     * 批量完成记账。
     * 
     * @param j
     *            分录对象
     */
    @Transactional(propagation = Propagation.REQUIRED)
    @Override
    public void batchPosting(Journal j)
    {
        // Reloads the journal through refreshForUpdate and returns early at "2". This method sets
        // "2" at its end, so a second call for the same journal does nothing.
        final Journal journal = journalDao.refreshForUpdate(j);
        if (journal.getStatus().equals("2"))
        {
            return;
        }

        // Both maps live only for this call. The callback fills them, and the general-ledger step
        // below reads glAccts.
        final Map<String, Period>  periods  = new HashMap<String, Period>();
        final Map<String, Account> glAccts  = new HashMap<String, Account>();

        SortedJournalDetailProcessor.process(journal, new SortedJournalDetailCallback() {

            @Override
            public void process(Journal journal, int serialNum, JournalDetail detail)
            {
                Account acct = accountDao.loadForUpdate(detail.getAccountNo());
                // The leaf account's own balance moves here only while the journal is still at
                // "0". For a journal at "1", posting has already moved it. Parents always get
                // directFlag true, since posting only touches each line's own account.
                boolean directFlag = false;
                if (journal.getStatus().equals("0")) {
                    directFlag = true;
                }
                // Climbs through parentLedgerId until an account has none, locking each parent by
                // ledger id. For example, with A under L1 under L2 and a debit of 100 at status
                // "0", A, L1 and L2 each get a debit of 100 plus their period rows.
                while (true) {
                    drCrAccount(acct, journal, detail, periods, glAccts, directFlag);
                    if (acct.getParentLedgerId() == null) {
                        break;
                    }
                    else {
                        acct = accountDao.loadByLedgerIdForUpdate(acct.getParentLedgerId());
                        directFlag = true;
                    }
                }
            }

        });

        // Built only if some chain held a general-ledger account. Each line is copied with
        // accountNo cleared and ledgerId set to its general-ledger account's ledger id. A line
        // with no such account found throws, which rolls the whole batch back.
        if (!glAccts.isEmpty()) {
            GeneralLedgerJournal glj = new GeneralLedgerJournal();
            glj.setAccountDate(journal.getAccountDate());
            glj.setEntryTime(journal.getEntryTime());
            glj.setIdJournal(journal.getIdJournal());
            glj.setIdOriginalJournal(journal.getIdOriginalJournal());
            glj.setMemo(journal.getMemo());
            glj.setReverseType(journal.getReverseType());
            glj.setStatus("0");
            glj.setVoucherRef(journal.getVoucherRef());
            glj.setVoucherType(journal.getVoucherType());
            glj.setDetails(new ArrayList<JournalDetail>());
            for (JournalDetail detail : journal.getDetails()) {
                JournalDetail gld = new JournalDetail();
                BeanUtils.copyProperties(detail, gld);
                Account glAcct = glAccts.get(detail.getAccountNo());
                if (glAcct == null) {
                    throw new RuntimeException("Not found the general account, idJournal=["
                            + journal.getIdJournal() + "], accountNo=[" + detail.getAccountNo() + "].");
                }
                gld.setAccountNo(null);
                gld.setLedgerId(glAcct.getLedgerId());
                glj.getDetails().add(gld);
            }
            generalLedgerJournalDao.add(glj);
        }

        // Marks the journal batch-posted, which makes the early return above skip it next time.
        journal.setStatus("2");
        journal.setPostingTime(new Date());
        journalDao.update(journal);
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
    public void setJournalDao(@Qualifier("journalDao")     JournalDao     journalDao) {
		this.journalDao = journalDao;
	}

	public AccountDeferLogDao getAccountDeferLogDao() {
		return accountDeferLogDao;
	}

    @Autowired
    public void setAccountDeferLogDao(@Qualifier("accountDeferLogDao") 
	                                  AccountDeferLogDao accountDeferLogDao) {
		this.accountDeferLogDao = accountDeferLogDao;
	}

	public PeriodService getPeriodService() {
		return periodService;
	}

	@Autowired
    public void setPeriodService(@Qualifier("periodService") PeriodService periodService) {
        this.periodService = periodService;
    }

	public PeriodAccountDao getPeriodAccountDao() {
		return periodAccountDao;
	}

	@Autowired
    public void setPeriodAccountDao(@Qualifier("periodAccountDao") 
	                                PeriodAccountDao periodAccountDao) {
		this.periodAccountDao = periodAccountDao;
	}

	public GeneralLedgerJournalDao getGeneralLedgerJournalDao() {
		return generalLedgerJournalDao;
	}

	@Autowired
    public void setGeneralLedgerJournalDao(@Qualifier("generalLedgerJournalDao") GeneralLedgerJournalDao generalLedgerJournalDao) {
		this.generalLedgerJournalDao = generalLedgerJournalDao;
	}
}
