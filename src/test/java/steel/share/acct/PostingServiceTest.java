/*
 * Tests posting against a tree of accounts that is opened once and kept in static fields. Each
 * test reads balances first and asserts only the change, because the database keeps balances from
 * earlier tests. Real-time postings move leaf balances at once and can be reversed by swapping
 * sides or by negating the amounts. Batch postings, and postings to the defer-keeping account,
 * wait for a batch run. That run also carries journals up to the root ledgers and into the period
 * accounts, whether it is started directly or by the Quartz job.
 */
package steel.share.acct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

import steel.base.AppRTException;
import steel.share.acct.dao.AccountDao;
import steel.share.acct.dao.AccountDeferLogDao;
import steel.share.acct.dao.GeneralLedgerJournalDao;
import steel.share.acct.dao.JournalDao;
import steel.share.acct.dao.PeriodAccountDao;
import steel.share.batch.ReconDateService;

/**
 * Book-keeping, real-time and batch posting on a tree of two general-ledger roots: G1 over L1, G2 over L2
 * and the defer-keeping D2; every account keeps daily and monthly period accounts.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"classpath:steel/config/spring/applicationContext.xml"})
public class PostingServiceTest {
	static {
		// no scheduled batch run in between
		System.setProperty("steel.acct.batchPosting.autoStartup", "false");
	}

	@Autowired
	private AccountLifecycleService accountLifecycleService;
	@Autowired
	private BookKeepingService bookKeepingService;
	@Autowired
	private BatchPostingService batchPostingService;
	@Autowired
	private ReconDateService reconDateService;
	@Autowired
	private AccountDao accountDao;
	@Autowired
	private JournalDao journalDao;
	@Autowired
	private AccountDeferLogDao accountDeferLogDao;
	@Autowired
	private GeneralLedgerJournalDao generalLedgerJournalDao;
	@Autowired
	private PeriodAccountDao periodAccountDao;
	@Autowired
	private PeriodService periodService;
	@Autowired
	private Scheduler acctScheduler;
	@Autowired
	private JobDetail batchPostingJob;

	// Static because JUnit makes a new instance for each test; openTree fills them once and every
	// later test reuses the same accounts.
	private static String l1, l2, d2, g1, g2;

	// A leaf ledger (last true) is never a GL account and a root is, so one flag decides both; the
	// returned account number is what the postings use.
	private String open(String ledgerId, String parent, boolean last, boolean defer) throws Exception {
		OpenAccountRequest req = new OpenAccountRequest();
		req.setLedgerId(ledgerId);
		req.setParentLedgerId(parent);
		req.setCur("CNY");
		req.setLastLedger(last);
		req.setGlAccount(!last);
		req.setDeferKeeping(defer);
		req.setPeriodTypes("02");
		return accountLifecycleService.openAccount(req).getAccountNo();
	}

	@Before
	public void openTree() throws Exception {
		// Roots are opened before the leaves because each leaf names its parent by ledger id.
		if (l1 == null) {
			g1 = open("G1", null, false, false);
			g2 = open("G2", null, false, false);
			l1 = open("L1", "G1", true, false);
			l2 = open("L2", "G2", true, false);
			d2 = open("D2", "G2", true, true);
		}
	}

	// Debits by account number but credits by ledger id, with the same amount on both sides so the
	// voucher balances; the account date is the current reconciliation date.
	private PostingRequest request(String method, String debitAcct, String creditAcct, String amount) {
		PostingRequest req = new PostingRequest();
		req.setAccountDate(reconDateService.getReconDate());
		req.setPostingMethod(method);
		req.setVoucherType("T");
		req.debit(debitAcct, new BigDecimal(amount));
		req.creditLedger(creditAcct, new BigDecimal(amount));
		return req;
	}

	private BigDecimal balance(String acctNo) {
		return accountDao.get(acctNo).getBalance();
	}

	private BigDecimal periodBalance(String acctNo, String periodType) {
		// Picks the period of the given type that holds the reconciliation date, then reads that
		// account's balance in it.
		Period p = periodService.getAndCheckPeriod(periodType, reconDateService.getReconDate());
		return periodAccountDao.get(acctNo, p.getIdPeriod()).getBalance();
	}

	private static void assertAmount(String expected, BigDecimal actual) {
		// Uses compareTo because BigDecimal.equals also compares scale, so "100" would not equal
		// 100.00; the message shows both values.
		assertEquals(expected + " <> " + actual, 0, new BigDecimal(expected).compareTo(actual));
	}

	@Test
	public void balancedRealTimeVoucherMovesBalancesAndReversalsKeepTheLink() {
		BigDecimal l1Before = balance(l1), l2Before = balance(l2);
		long id = bookKeepingService.posting(request(PostingMethods.REAL_TIME, l1, "L2", "100"));
		Journal j = journalDao.get(id);
		assertEquals("1", j.getStatus());
		assertEquals(2, j.getDetails().size());
		// The credit was given as ledger "L2", and the stored detail carries the resolved account
		// number and the parent ledger G2.
		assertEquals(l2, j.getDetails().get(1).getAccountNo());
		assertEquals("G2", j.getDetails().get(1).getParentLedgerId());
		// A debit lowers L1 and a credit raises L2 here: -100 and +100.
		assertAmount("-100", balance(l1).subtract(l1Before));
		assertAmount("100", balance(l2).subtract(l2Before));

		// Swapping debit and credit with a link to the original gives reverse type "1" and undoes
		// the move: -100 + 100 = 0 on L1.
		PostingRequest switched = request(PostingMethods.REAL_TIME, l1, "L2", "100");
		switched.switchDrCr();
		switched.setIdOriginalJournal(id);
		Journal rev = journalDao.get(bookKeepingService.posting(switched));
		assertEquals("1", rev.getReverseType());
		assertEquals(Long.valueOf(id), rev.getIdOriginalJournal());
		assertAmount("0", balance(l1).subtract(l1Before));

		// Changing the sign keeps the sides but negates the amounts, giving reverse type "0" and a
		// -40 debit; L1 goes from 0 to +40.
		PostingRequest negated = request(PostingMethods.REAL_TIME, l1, "L2", "40");
		negated.changeSign();
		negated.setIdOriginalJournal(id);
		Journal neg = journalDao.get(bookKeepingService.posting(negated));
		assertEquals("0", neg.getReverseType());
		assertAmount("-40", neg.getDetails().get(0).getAmount());
		assertAmount("40", balance(l1).subtract(l1Before));
	}

	@Test
	public void unbalancedVoucherIsRefused() {
		PostingRequest req = request(PostingMethods.REAL_TIME, l1, "L2", "10");
		// The debits stay at 10 while the credits become 10 + 1 = 11, so the voucher is rejected
		// with code R.STEEL.ACCT.0001.
		req.credit(l2, new BigDecimal("1"));
		try {
			bookKeepingService.posting(req);
			fail();
		} catch (AppRTException e) {
			assertEquals("R.STEEL.ACCT.0001", e.getCode());
		}
	}

	@Test
	public void batchRunAppliesDeferLogsAndPostsJournalsUpTheTree() {
		// A first run clears whatever earlier tests left pending, so the snapshot below is not
		// changed by their journals.
		batchPostingService.posting();
		BigDecimal[] before = {balance(l1), balance(l2), balance(d2), balance(g1), balance(g2),
				periodBalance(l1, "0"), periodBalance(g2, "2")};

		// batch method: recorded only
		long batchId = bookKeepingService.posting(request(PostingMethods.BATCH, l1, "L2", "50"));
		// A batch-method journal is only stored with status "0"; no balance changes until the
		// batch run.
		assertEquals("0", journalDao.get(batchId).getStatus());
		assertEquals(before[0], balance(l1));

		// real time on a defer-keeping account: L1 moves now, D2 only gets a pending log
		long deferId = bookKeepingService.posting(request(PostingMethods.REAL_TIME, l1, "D2", "30"));
		// A real-time posting to the defer-keeping D2 gets status "1" and moves L1 by -30 at once.
		// D2 keeps its balance and gets one pending log (status "0") linked to the journal.
		assertEquals("1", journalDao.get(deferId).getStatus());
		assertAmount("-30", balance(l1).subtract(before[0]));
		assertEquals(before[2], balance(d2));
		QueryAccountDeferLogCond logCond = new QueryAccountDeferLogCond();
		logCond.setAccountNo(d2);
		List<AccountDeferLog> logs = accountDeferLogDao.query(logCond, 0, -1);
		assertEquals(1, logs.size());
		assertEquals("0", logs.get(0).getPostingStatus());
		assertEquals(Long.valueOf(deferId), logs.get(0).getIdJournal());
		assertAmount("30", logs.get(0).getAmount());

		// This run applies the defer log and posts both journals, which then have status "2".
		batchPostingService.posting();

		assertEquals("1", accountDeferLogDao.get(logs.get(0).getIdAccountDeferLog()).getPostingStatus());
		assertEquals("2", journalDao.get(batchId).getStatus());
		assertEquals("2", journalDao.get(deferId).getStatus());
		// L1 moved by -50 (batch) and -30 (deferred), so -80. G1 shows the same -80, and G2 shows
		// 50 + 30 = 80 from L2 and D2. The real-time journal was also rolled up by this run.
		assertAmount("-80", balance(l1).subtract(before[0]));
		assertAmount("50", balance(l2).subtract(before[1]));
		assertAmount("30", balance(d2).subtract(before[2]));
		assertAmount("-80", balance(g1).subtract(before[3]));
		assertAmount("80", balance(g2).subtract(before[4]));
		assertAmount("-80", periodBalance(l1, "0").subtract(before[5]));
		assertAmount("80", periodBalance(g2, "2").subtract(before[6]));

		// The batch journal yields a single GL journal; its details name the ledgers G1 and G2 and
		// carry no account number.
		QueryGeneralLedgerJournalCond glCond = new QueryGeneralLedgerJournalCond();
		glCond.setIdJournal(batchId);
		List<GeneralLedgerJournal> gls = generalLedgerJournalDao.query(glCond, 0, -1);
		assertEquals(1, gls.size());
		assertEquals("0", gls.get(0).getStatus());
		assertEquals("G1", gls.get(0).getDetails().get(0).getLedgerId());
		assertNull(gls.get(0).getDetails().get(0).getAccountNo());
		assertEquals("G2", gls.get(0).getDetails().get(1).getLedgerId());

		// a second run finds nothing left to post
		batchPostingService.posting();
		// G1 is still at -80, so nothing was posted twice.
		assertAmount("-80", balance(g1).subtract(before[3]));
	}

	@Test
	public void quartzJobRunsTheBatchPosting() throws Exception {
		long id = bookKeepingService.posting(request(PostingMethods.BATCH, l2, "L1", "7"));
		// The scheduler is started only for this test and returned to standby in finally, so later
		// tests see no scheduled runs.
		acctScheduler.start();
		try {
			acctScheduler.triggerJob(batchPostingJob.getName(), batchPostingJob.getGroup());
			// Polls up to 200 × 50 ms = 10 s for the journal to reach status "2".
			for (int i = 0; i < 200 && !"2".equals(journalDao.get(id).getStatus()); i++) {
				Thread.sleep(50);
			}
		} finally {
			acctScheduler.standby();
		}
		assertEquals("2", journalDao.get(id).getStatus());
	}

	@Autowired
	private PlatformTransactionManager transactionManager;

	@Test
	public void realTimePostingKeepsWhatAnotherPostingCommittedBetweenItsReadAndItsLock() throws Exception {
		final BigDecimal before = balance(l1);
		new TransactionTemplate(transactionManager).execute(new TransactionCallbackWithoutResult() {
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				// the unlocked first read of the account, then another posting on it commits
				accountDao.load(l1);
				// The other thread runs its posting in its own transaction, and join waits until
				// it has committed.
				Thread other = new Thread() {
					public void run() {
						bookKeepingService.posting(request(PostingMethods.REAL_TIME, l1, "L2", "1000"));
					}
				};
				other.start();
				try {
					other.join();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				// If this posting wrote back a balance computed from the stale read, the total
				// would be -100; -1000 - 100 = -1100 proves it re-reads under its lock.
				bookKeepingService.posting(request(PostingMethods.REAL_TIME, l1, "L2", "100"));
			}
		});
		assertAmount("-1100", balance(l1).subtract(before));
	}
}
