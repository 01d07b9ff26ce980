/*
 * Runs one end-to-end pass over the accounting services from a Spring context built from two XML
 * files. It opens two top-level ledgers, gives each one child, books a real-time voucher and a
 * batch voucher between the children, then runs the cut-off and the batch posting. Balances are
 * printed after booking and again after the batch posting, so the two printouts can be compared.
 * Every helper reads its beans through the shared static context, which main sets before anything
 * else runs.
 */
package steel.example;

import java.math.BigDecimal;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import steel.share.acct.Account;
import steel.share.acct.AccountLifecycleService;
import steel.share.acct.BatchPostingService;
import steel.share.acct.BookKeepingService;
import steel.share.acct.OpenAccountRequest;
import steel.share.acct.PostingMethods;
import steel.share.acct.PostingRequest;
import steel.share.acct.dao.AccountDao;
import steel.share.batch.CutOffManager;
import steel.share.batch.ReconDateService;

/**
 * A short tour of steel: starts its context on the defaults (embedded database and broker), opens a small ledger tree,
 * books a real-time and a batch voucher, runs the cut-off and the batch posting, and prints the balances and the recon
 * date.
 */
public class AccountingExample {
	/**
	 * Set once by main before any helper runs; bean, open, voucher and print all depend on it.
	 */
	private static ClassPathXmlApplicationContext ctx;

	public static void main(String[] args) throws Exception {
		ctx = new ClassPathXmlApplicationContext("classpath:steel/config/spring/applicationContext.xml",
				"classpath:steel/config/spring/jmsSMQContext.xml");
		try {
			ReconDateService reconDateService = bean(ReconDateService.class);
			System.out.println("recon date: " + reconDateService.getReconDate());

			// The children name "1001" and "1002" as their parent ledger ids, so the parents are
			// opened first; each call returns the new account number used by the later steps.
			String cash = open("1001", null, "Cash");
			String bank = open("1002", null, "Bank");
			String till = open("100101", "1001", "Till");
			String deposit = open("100201", "1002", "Deposit");

			BookKeepingService bookKeeping = bean(BookKeepingService.class);
			// Each voucher debits its first account and credits its second with the same amount:
			// 250.00 goes from deposit into till, then 40.00 goes back the other way.
			bookKeeping.posting(voucher(PostingMethods.REAL_TIME, till, deposit, "250.00"));
			bookKeeping.posting(voucher(PostingMethods.BATCH, deposit, till, "40.00"));
			System.out.println("after book-keeping:");
			print(cash, bank, till, deposit);

			// Both vouchers were built before this call, so both carry the recon date from before
			// the cut-off; the date is read again afterwards to show whether it moved.
			bean(CutOffManager.class).cutOff();
			System.out.println("cut-off " + bean(CutOffManager.class).getCutOffInfo().getCutOffStatus()
					+ ", recon date now: " + reconDateService.getReconDate());

			bean(BatchPostingService.class).posting();
			System.out.println("after the batch posting:");
			print(cash, bank, till, deposit);
		} finally {
			// Runs even when a step throws, so the context is always closed.
			ctx.close();
		}
	}

	private static <T> T bean(Class<T> type) {
		// Looks the bean up by type, so exactly one bean of that type must exist in the context.
		return ctx.getBean(type);
	}

	private static String open(String ledgerId, String parentLedgerId, String description) throws Exception {
		OpenAccountRequest req = new OpenAccountRequest();
		req.setLedgerId(ledgerId);
		req.setParentLedgerId(parentLedgerId);
		req.setDescription(description);
		req.setCur("CNY");
		// A ledger without a parent is flagged as a GL account and a child as a last ledger; the
		// period type code is passed through unchanged.
		req.setGlAccount(parentLedgerId == null);
		req.setLastLedger(parentLedgerId != null);
		req.setPeriodTypes("02");
		return bean(AccountLifecycleService.class).openAccount(req).getAccountNo();
	}

	private static PostingRequest voucher(String method, String debitAcctNo, String creditAcctNo, String amount) {
		PostingRequest req = new PostingRequest();
		// The recon date is read again on each call, so a voucher built after a cut-off would get
		// the later date.
		req.setAccountDate(bean(ReconDateService.class).getReconDate());
		req.setPostingMethod(method);
		req.setVoucherType("EX");
		// Building the BigDecimal from the string keeps the amount exact at scale 2, and both legs
		// use the same value, so every voucher balances.
		req.debit(debitAcctNo, new BigDecimal(amount));
		req.credit(creditAcctNo, new BigDecimal(amount));
		return req;
	}

	private static void print(String... acctNos) {
		for (String acctNo : acctNos) {
			// The account is loaded again through the DAO on each print, so the output shows the
			// balance stored at that moment.
			Account a = bean(AccountDao.class).get(acctNo);
			// The ledger id and the description are left-justified in 8 columns and the balance is
			// right-aligned in 10; for example, "Till" prints as "Till    ".
			System.out.println(String.format("  %s %-8s %-8s %10s", a.getAccountNo(), a.getLedgerId(),
					a.getDescription(), a.getBalance()));
		}
	}
}
