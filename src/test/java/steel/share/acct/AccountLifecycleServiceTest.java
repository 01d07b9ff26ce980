/*
 * Spring-run tests of the account life cycle: opening accounts in a ledger tree, the codes for
 * refused openings, update, close and delete, and the period accounts created per period type.
 * Retrieval is checked through paged queries of accounts, period account views and journals. One
 * balanced posting supplies the journal. Opening dates are compared with the recon date from
 * ReconDateService rather than with fixed values.
 */
package steel.share.acct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import steel.base.AppBizException;
import steel.dao.hibernate.QueryResult;
import steel.share.acct.dao.AccountDao;
import steel.share.acct.dao.JournalViewDao;
import steel.share.acct.dao.PeriodAccountDao;
import steel.share.batch.ReconDateService;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"classpath:steel/config/spring/applicationContext.xml"})
public class AccountLifecycleServiceTest {
	static {
		// no scheduled batch run posting the journal queried below
		System.setProperty("steel.acct.batchPosting.autoStartup", "false");
	}

	@Autowired
	private AccountLifecycleService accountLifecycleService;
	@Autowired
	private AccountRetrievalService accountRetrievalService;
	@Autowired
	private BookKeepingService bookKeepingService;
	@Autowired
	private ReconDateService reconDateService;
	@Autowired
	private AccountDao accountDao;
	@Autowired
	private PeriodAccountDao periodAccountDao;
	@Autowired
	private JournalViewDao journalViewDao;

	// A ledger with no parent is opened as a GL account; the currency is always CNY and the
	// description repeats the ledger id.
	private Account open(String ledgerId, String parent, boolean last, String periodTypes) throws AppBizException {
		OpenAccountRequest req = new OpenAccountRequest();
		req.setLedgerId(ledgerId);
		req.setParentLedgerId(parent);
		req.setCur("CNY");
		req.setDescription(ledgerId);
		req.setLastLedger(last);
		req.setGlAccount(parent == null);
		req.setPeriodTypes(periodTypes);
		return accountLifecycleService.openAccount(req);
	}

	// The request carries only the ledger ids and the GL flag. fail throws an AssertionError,
	// which the catch below does not take, so an opening that succeeds fails the test with the
	// expected code as its message.
	private void assertRefused(String code, String ledgerId, String parent, boolean gl) {
		OpenAccountRequest req = new OpenAccountRequest();
		req.setLedgerId(ledgerId);
		req.setParentLedgerId(parent);
		req.setGlAccount(gl);
		try {
			accountLifecycleService.openAccount(req);
			fail(code);
		} catch (AppBizException e) {
			assertEquals(code, e.getCode());
		}
	}

	private List<PeriodAccount> periodAccounts(String acctNo, Boolean closed) {
		QueryPeriodAccountCond cond = new QueryPeriodAccountCond();
		cond.setAccountNo(acctNo);
		cond.setCloseFlag(closed);
		return periodAccountDao.query(cond, 0, -1);
	}

	@Test
	public void openAccountsInALedgerTreeAndRefuseBadOnes() throws Exception {
		Account root = open("A", null, false, "0");
		Account leaf = open("A01", "A", true, "020");
		// The account number is not given in the request, so only its 12-character length is
		// checked.
		assertEquals(12, leaf.getAccountNo().length());
		assertEquals(reconDateService.getReconDate(), leaf.getOpenDate());
		Account stored = accountRetrievalService.getAccountByLedgerId("A01");
		assertEquals(leaf.getAccountNo(), stored.getAccountNo());
		assertEquals("A", stored.getParentLedgerId());
		assertTrue(stored.isValidFlag());
		assertTrue(accountRetrievalService.getAccount(root.getAccountNo()).isGlAccount());
		assertEquals(0, BigDecimal.ZERO.compareTo(stored.getBalance()));
		// "020" names the daily type twice, yet only two period accounts exist, one per distinct
		// type.
		assertEquals(2, periodAccounts(leaf.getAccountNo(), null).size());

		// Each line pins one code, in order: no ledger id, a ledger id already used (A01), an
		// unknown parent, a parent opened as last ledger, and, after A is closed, a closed parent.
		assertRefused("B.STEEL.ACCT.0005", null, null, true);
		assertRefused("B.STEEL.ACCT.0001", "A01", "A", false);
		assertRefused("B.STEEL.ACCT.0002", "A02", "NONE", false);
		assertRefused("B.STEEL.ACCT.0004", "A0101", "A01", false);
		accountLifecycleService.closeAccount(root.getAccountNo());
		assertRefused("B.STEEL.ACCT.0003", "A03", "A", false);
	}

	@Test
	public void updateCloseDeleteAndSetPeriodTypes() throws Exception {
		Account acct = open("U", null, true, null);
		UpdateAccountRequest upd = new UpdateAccountRequest();
		upd.setAccountNo(acct.getAccountNo());
		upd.setDescription("renamed");
		accountLifecycleService.updateAccount(upd);
		assertEquals("renamed", accountDao.get(acct.getAccountNo()).getDescription());

		assertEquals(0, periodAccounts(acct.getAccountNo(), null).size());
		// Going from "25" to "250" adds only the daily type; types 2 and 5 are not duplicated,
		// which gives three open period accounts.
		accountLifecycleService.setPeriodTypes(acct.getAccountNo(), "25");
		accountLifecycleService.setPeriodTypes(acct.getAccountNo(), "250");
		assertEquals("250", accountDao.get(acct.getAccountNo()).getPeriodTypes());
		assertEquals(3, periodAccounts(acct.getAccountNo(), false).size());

		// Closing marks the account invalid and closes all three period accounts instead of
		// removing them.
		accountLifecycleService.closeAccount(acct.getAccountNo());
		assertFalse(accountDao.get(acct.getAccountNo()).isValidFlag());
		assertEquals(0, periodAccounts(acct.getAccountNo(), false).size());
		assertEquals(3, periodAccounts(acct.getAccountNo(), true).size());

		accountLifecycleService.deleteAccount(acct.getAccountNo());
		assertNull(accountDao.get(acct.getAccountNo()));
	}

	@Test
	public void retrieveAndPageAccountsPeriodAccountsAndJournals() throws Exception {
		// Q is a non-last parent with three last-ledger children, each with daily and monthly
		// period accounts.
		open("Q", null, false, null);
		Account q1 = open("Q1", "Q", true, "02");
		Account q2 = open("Q2", "Q", true, "02");
		open("Q3", "Q", true, "02");
		try {
			accountRetrievalService.getAccount("nope");
			fail();
		} catch (AppBizException e) {
			// An unknown account number gives R.STEEL.ACCT.0005, while an unknown ledger id gives
			// the same 0002 as an unknown parent.
			assertEquals("R.STEEL.ACCT.0005", e.getCode());
		}
		try {
			accountRetrievalService.getAccountByLedgerId("nope");
			fail();
		} catch (AppBizException e) {
			assertEquals("B.STEEL.ACCT.0002", e.getCode());
		}

		QueryAccountCond acond = new QueryAccountCond();
		// The parent filter leaves the three children. "ledgerId-" sorts them descending, so the
		// page of two starts at Q3 while the count stays 3.
		acond.setLedgerId("Q%");
		acond.setParentLedgerId("Q");
		acond.setOrders("ledgerId-");
		QueryResult<Account> accts = accountRetrievalService.queryAccounts(acond, 0, 2);
		assertEquals(3, accts.getCount());
		assertEquals(2, accts.getElements().size());
		assertEquals("Q3", accts.getElements().get(0).getLedgerId());

		QueryPeriodAccountViewCond vcond = new QueryPeriodAccountViewCond();
		vcond.setAccountNos(new HashSet<String>(Arrays.asList(q1.getAccountNo(), q2.getAccountNo())));
		// Only the monthly views of Q1 and Q2 match, one each. Their fiscal year equals the first
		// four characters of the recon date's yyyy-mm-dd text, which is its year.
		vcond.setPeriodType(PeriodTypes.PERIOD_TYPE_MONTHLY);
		QueryResult<PeriodAccountView> views = accountRetrievalService.queryPeriodAccountViews(vcond, 0, 10);
		assertEquals(2, views.getCount());
		assertEquals("Q", views.getElements().get(0).getParentLedgerId());
		assertEquals(reconDateService.getReconDate().toString().substring(0, 4), views.getElements().get(0).getFiscalYear());

		PostingRequest req = new PostingRequest();
		req.setAccountDate(reconDateService.getReconDate());
		req.setPostingMethod(PostingMethods.BATCH);
		req.setVoucherRef("V-1");
		// Debit and credit are both 5, so the posting balances; its returned id is the journal id
		// that the query below must find.
		req.debitLedger("Q1", new BigDecimal("5"));
		req.creditLedger("Q2", new BigDecimal("5"));
		long id = bookKeepingService.posting(req);
		QueryJournalCond jcond = new QueryJournalCond();
		jcond.setVoucherRef("V-1");
		// The query is filtered by voucher V-1, and its one match must be the posting made above.
		jcond.setStartEntryDate(new java.util.Date());
		jcond.setEndEntryDate(new java.util.Date());
		jcond.setExcludedStatus("2");
		QueryResult<Journal> journals = accountRetrievalService.queryJournals(jcond, 0, 10);
		assertEquals(1, journals.getCount());
		assertEquals(Long.valueOf(id), journals.getElements().get(0).getIdJournal());

		QueryJournalViewCond lcond = new QueryJournalViewCond();
		lcond.setFuzzyLedgerId("Q");
		// Only credit lines of ledgers matching Q are returned: Q2's line, numbered 1 in its
		// journal.
		lcond.setDebitOrCredit("C");
		List<JournalView> lines = journalViewDao.query(lcond, 0, -1);
		assertEquals(1, lines.size());
		assertEquals(q2.getAccountNo(), lines.get(0).getAccountNo());
		assertEquals(1, lines.get(0).getJournalViewKey().getLineNumber());
	}
}
