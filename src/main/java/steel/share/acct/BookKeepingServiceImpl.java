/*
 * Records journal entries from posting requests and, for real-time ones, posts them at once. A
 * double-entry request is first checked for debit/credit balance. The request is then copied into
 * a new Journal whose details get both account number and ledger id filled in from AccountDao, are
 * checked against their accounts, and get their parent ledger id. The journal is then stored
 * through JournalDao. Only journals whose posting method is REAL_TIME are then handed to
 * PostingService; others are only stored. The batch method runs each request through the
 * single-request path inside one transaction.
 */
package steel.share.acct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import steel.base.AppRTException;
import steel.share.acct.dao.AccountDao;
import steel.share.acct.dao.JournalDao;

public class BookKeepingServiceImpl implements BookKeepingService {

	private static final Log LOGGER = LogFactory.getLog(BookKeepingServiceImpl.class);

	private AccountDao accountDao;

	private JournalDao journalDao;

	private PostingService postingService;

	/**
	 * Check balance, D/C must be equal.
	 */
	private void checkBalance(PostingRequest request) {
		// Debits count negative and credits positive, so a balanced entry sums to zero: a debit of
		// 100 against credits of 60 and 40 gives -100+60+40=0. Any side code other than DEBIT
		// counts as credit.
		BigDecimal balance = BigDecimal.ZERO;
		for (JournalDetail detail : request.getDetails()) {
			if (detail.getDebitOrCredit().equals(DebitOrCredit.DEBIT)) {
				balance = balance.add(detail.getAmount().negate());
			} else {
				balance = balance.add(detail.getAmount());
			}
		}
		if (balance.signum() != 0) {
			throw new AppRTException("R.STEEL.ACCT.0001", "The posting entry unbalanced.");
		}
	}

	/**
	 * For each detail, fills whichever of account number or ledger id is missing. For a real-time
	 * journal on an account that is not defer-keeping, the account is reloaded through the
	 * ForUpdate DAO call. Accounts that are not valid are rejected with AppRTException, and those
	 * that are not last-ledger with a plain RuntimeException.
	 */
	private void validAccountNo(Journal journal) {
		SortedJournalDetailProcessor.process(journal, new SortedJournalDetailCallback() {

			@Override
			public void process(Journal journal, int serialNum, JournalDetail detail) {
				Account acct;
				if (detail.getAccountNo() != null) {
					acct = accountDao.load(detail.getAccountNo());
					if (!acct.isDeferKeeping() && journal.getPostingMethod().equals(PostingMethods.REAL_TIME)) {
						//Load for update
						acct = accountDao.loadForUpdate(detail.getAccountNo());
					}
					detail.setLedgerId(acct.getLedgerId());
				} else {
					acct = accountDao.getByLedgerId(detail.getLedgerId());
					if (!acct.isDeferKeeping() && journal.getPostingMethod().equals(PostingMethods.REAL_TIME)) {
						//Load for update
						acct = accountDao.loadByLedgerIdForUpdate(detail.getLedgerId());
					}
					detail.setAccountNo(acct.getAccountNo());
				}
				if (!acct.isValidFlag()) {
					throw new AppRTException("B.STEEL.ACCT.0003", "Invalid acct, acctNo=[" + acct.getAccountNo() + "].");
				}
				if (!acct.isLastLedger()) {
					throw new RuntimeException("Must post to last ledger, acctNo=[" + acct.getAccountNo() + "].");
				}
			}
		});
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public long posting(PostingRequest request) {
		if (request.isDoubleEntry()) {
			//check balance
			checkBalance(request);
		}

		//Init journal
		Journal journal = new Journal();
		// Copies matching bean properties; the details list is then replaced by a new list that
		// holds the same detail objects, which the later steps change in place.
		BeanUtils.copyProperties(request, journal);
		journal.setDetails(new ArrayList<JournalDetail>());
		journal.getDetails().addAll(request.getDetails());
		journal.setEntryTime(new Date());
		journal.setStatus("0");
		// Account numbers must be in place before the parent-ledger loop below, which loads each
		// account by its number.
		addAccountNoForLedgerInDetails(journal);

		//Check legal account
		validAccountNo(journal);

		//assemble parentLedgerId info
		for (JournalDetail jDetail : journal.getDetails()) {
			Account acct = accountDao.get(jDetail.getAccountNo());
			jDetail.setParentLedgerId(acct.getParentLedgerId());
		}
		// The journal is stored before any real-time posting, and the id returned at the end is
		// read from it after this call.
		journalDao.add(journal);

		if (journal.getPostingMethod().equals(PostingMethods.REAL_TIME)) {
			//real time posting
			postingService.posting(journal);
		}

		return journal.getIdJournal();
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public List<Long> posting(List<PostingRequest> batch) {
		// Ids come back in request order; if any request throws, the exception leaves the loop and
		// no list is returned.
		List<Long> idJournals = new ArrayList<Long>();
		for (PostingRequest postReq : batch) {
			idJournals.add(posting(postReq));
		}
		return idJournals;
	}

	/**
	 * Fills a missing account number from the account found by ledger id. Any exception is logged
	 * and swallowed, which stops the loop and leaves the later details as they were;
	 * validAccountNo then resolves any account number still null by ledger id.
	 */
	private void addAccountNoForLedgerInDetails(Journal journal) {
		try {
			for (int lineNum = 0; lineNum < journal.getDetails().size(); lineNum++) {
				JournalDetail detail = journal.getDetails().get(lineNum);
				if (detail.getAccountNo() == null) {
					Account ledgerAcct = accountDao.getByLedgerId(detail.getLedgerId());
					detail.setAccountNo(ledgerAcct.getAccountNo());
				}
			}
		} catch (Exception ex) {
			LOGGER.error("addAccountNoForLedgerInDetails error: ", ex);
		}
	}

	
	public AccountDao getAccountDao() {
		return accountDao;
	}

	@Autowired
	public void setAccountDao(@Qualifier(value = "accountDao") AccountDao accountDao) {
		this.accountDao = accountDao;
	}

	public JournalDao getJournalDao() {
		return journalDao;
	}

	@Autowired
	public void setJournalDao(@Qualifier(value = "journalDao") JournalDao journalDao) {
		this.journalDao = journalDao;
	}

	public PostingService getPostingService() {
		return postingService;
	}

	@Autowired
	public void setPostingService(@Qualifier(value = "postingService") PostingService postingService) {
		this.postingService = postingService;
	}

}
