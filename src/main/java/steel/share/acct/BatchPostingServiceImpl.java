/*
 * Runs two posting phases in a fixed order. First, deferred account logs with status "0" are read
 * through quickIterate, ordered by account number and then log id, and each is handed to
 * AccountDeferPostingProcessor. Second, journals with status "0" or "1" are read through iterate,
 * in ascending id order, and each goes to PostingService.batchPosting. Each phase uses its own new
 * callback. The callback counts handled elements and returns false once the count reaches
 * batchSizeLimit. Any error in a phase is logged and recorded through AppLogService, and it does
 * not prevent the journal phase from running.
 */
package steel.share.acct;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.base.AppBizException;
import steel.dao.hibernate.IterateCallback;
import steel.share.acct.dao.AccountDeferLogDao;
import steel.share.acct.dao.JournalDao;
import steel.share.applog.AppLogService;

public class BatchPostingServiceImpl implements BatchPostingService {
	public static final int DEFAULT_BATCH_SIZE_LIMIT = 100000;
	private Log logger = LogFactory.getLog(getClass());
	private int batchSizeLimit = DEFAULT_BATCH_SIZE_LIMIT;
	private JournalDao journalDao;
	private PostingService postingService;
	private AccountDeferLogDao accountDeferLogDao;
	private AccountDeferPostingProcessor accountDeferPostingProcessor;
	private AppLogService appLogService;

	public class IterateJournal implements IterateCallback {
		/**
		 * The count lives in the callback instance, and posting() makes a new one each run, so the
		 * limit applies per phase per call.
		 */
		private int sizeCount = 0;

		@Override
		public boolean doElement(Session session, Object element) throws AppBizException, HibernateException {
			Journal journal = (Journal) element;
			postingService.batchPosting(journal);

			// The count rises only after posting returns. With the default of 100000, the 100000th
			// element returns false, and a limit of 0 or less returns false after the first
			// element.
			sizeCount++;
			if (sizeCount >= batchSizeLimit) {
				return false;
			} else {
				return true;
			}
		}
	}

	public class IterateAccountDeferLog implements IterateCallback {
		/**
		 * Separate counter from IterateJournal, so the deferred-log phase and the journal phase
		 * each get the full batchSizeLimit.
		 */
		private int sizeCount = 0;

		@Override
		public boolean doElement(Session session, Object element) throws AppBizException, HibernateException {
			AccountDeferLog adlog = (AccountDeferLog) element;
			accountDeferPostingProcessor.posting(adlog);

			sizeCount++;
			if (sizeCount >= batchSizeLimit) {
				return false;
			} else {
				return true;
			}
		}

	}

	@Override
	public void posting() {
		// 延迟记账
		QueryAccountDeferLogCond cond1 = new QueryAccountDeferLogCond();
		cond1.setPostingStatus("0");
		cond1.setOrders("accountNo+, idAccountDeferLog+");

		IterateAccountDeferLog callback1 = new IterateAccountDeferLog();

		try {
			// Throwable is caught, so even an Error here is only logged, and control still
			// continues to the journal phase.
			accountDeferLogDao.quickIterate(cond1, callback1);
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
			try {
				// A failure while recording the application log is itself only logged, so it
				// cannot stop the journal phase.
				appLogService.error("STL.ACCT", "STL.0002");
			} catch (Exception e1) {
				logger.error(e1.getMessage(), e1);
			}
		}

		Set<String> includedStatus = new HashSet<String>();
		// Journals with status "0" or "1" are posted; entries with any other status are left out
		// of this pass.
		includedStatus.add("0");
		includedStatus.add("1");

		QueryJournalCond cond = new QueryJournalCond();
		cond.setIncludedStatus(includedStatus);
		cond.setOrders("idJournal+");

		// 批量记账
		IterateJournal callback = new IterateJournal();
		try {
			journalDao.iterate(cond, callback);
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
			try {
				// STL.0001 marks a journal phase failure, and STL.0002 above marks a deferred-log
				// failure.
				appLogService.error("STL.ACCT", "STL.0001");
			} catch (Exception e1) {
				logger.error(e1.getMessage(), e1);
			}
		}
	}

	public int getBatchSizeLimit() {
		return batchSizeLimit;
	}

	public void setBatchSizeLimit(int batchSizeLimit) {
		this.batchSizeLimit = batchSizeLimit;
	}

	public JournalDao getJournalDao() {
		return journalDao;
	}

	@Autowired
	public void setJournalDao(@Qualifier("journalDao") JournalDao journalDao) {
		this.journalDao = journalDao;
	}

	public PostingService getPostingService() {
		return postingService;
	}

	@Autowired
	public void setPostingService(@Qualifier("postingService") PostingService postingService) {
		this.postingService = postingService;
	}

	public AppLogService getAppLogService() {
		return appLogService;
	}

	@Autowired
	public void setAppLogService(@Qualifier("appLogService") AppLogService appLogService) {
		this.appLogService = appLogService;
	}

	public AccountDeferLogDao getAccountDeferLogDao() {
		return accountDeferLogDao;
	}

	@Autowired
	public void setAccountDeferLogDao(@Qualifier("accountDeferLogDao") AccountDeferLogDao accountDeferLogDao) {
		this.accountDeferLogDao = accountDeferLogDao;
	}

	public AccountDeferPostingProcessor getAccountDeferPostingProcessor() {
		return accountDeferPostingProcessor;
	}

	@Autowired
	public void setAccountDeferPostingProcessor(
			@Qualifier("accountDeferPostingProcessor") AccountDeferPostingProcessor accountDeferPostingProcessor) {
		this.accountDeferPostingProcessor = accountDeferPostingProcessor;
	}
}
