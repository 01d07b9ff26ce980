/*
 * Drives the day-end cutoff through four persisted states (pre-processing, processing,
 * post-processing, finished). The state lives in a single CutOffStatus row read and written via
 * BatchDao, and CutOffProcessor runs the task set of each phase. cutOff runs the whole sequence on
 * the calling thread, and only after the processor grants the cutoff resource lock. manualCutOff
 * and recoveryCutOff check the stored status, allocate a background task group id, do the work on
 * a new thread and return that id at once. Each status is written before the phase it names, so a
 * run that fails leaves the row at the phase recoveryCutOff resumes. The remaining methods read
 * status and recon date, page batch task logs and forward task registration to the processor.
 */
package steel.share.batch;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.base.AppBizException;
import steel.dao.hibernate.QueryResult;
import steel.share.applog.AppLogService;
import steel.share.batch.dao.BatchDao;
import steel.share.task.AddBgTaskLogRequest;
import steel.share.task.BackgroundTaskLog;
import steel.share.task.BackgroundTaskManager;

public class CutOffManagerImpl implements CutOffManager {

	private Log logger = LogFactory.getLog(getClass());

	/**
	 * Task id under which both manual and recovery runs are recorded in the background task log.
	 */
	public final static String TASK_ID_CUT_OFF = "brick.cut_off";

	/**
	 * Milliseconds to pause between the cutoff phase, which rolls the recon date, and the
	 * post-cutoff tasks; zero means no pause, while a negative value makes Thread.sleep throw
	 * IllegalArgumentException and fails the run at that point.
	 */
	private long cutOffSyncTime;

	private CutOffProcessor cutOffProcessor;

	private BatchDao batchDao;

	private BackgroundTaskManager backgroundTaskManager;

	private AppLogService appLogService;

	/**
	 * Runs after injection, so cutOffProcessor must already be set; the processor seeds its
	 * starting resource index here.
	 */
	@PostConstruct
	public void init() {
		cutOffProcessor.initProcessor();
	}

	/**
	 * Runs all three phases from the start, persisting each status before the phase it names. An
	 * exception from any phase leaves the stored status at that phase for recoveryCutOff to
	 * resume, and an interrupted sync sleep is rethrown as a RuntimeException.
	 */
	private void manualCutOffImpl(CutOffStatus cos, Long bgTaskGrpId) {
		cos.setStatus(CutOffStatus.STATUS_CUTOFF_PRE_PROCESSING);
		batchDao.updateCutOffStatus(cos);

		logger.info("Running pre-CutOff Tasks.");
		cutOffProcessor.runPreCutOffTasks();
		logger.info("Finished pre-CutOff Tasks.");

		cos.setStatus(CutOffStatus.STATUS_CUTOFF_PROCESSING);
		batchDao.updateCutOffStatus(cos);

		logger.info("Running cutOff Tasks.");
		cutOffProcessor.runCutOffTasks();
		logger.info("Finished cutOff Tasks.");

		cos.setStatus(CutOffStatus.STATUS_CUTOFF_POST_PROCESSING);
		batchDao.updateCutOffStatus(cos);

		logger.info("Synchronizing reconDate.");
		try {
			Thread.sleep(cutOffSyncTime);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		logger.info("Synchronized reconDate.");

		logger.info("Running post-CutOff Tasks.");
		cutOffProcessor.runPostCutOffTasks();
		logger.info("Finished post-CutOff Tasks.");

		cos.setStatus(CutOffStatus.STATUS_CUTOFF_FINISHED);
		batchDao.updateCutOffStatus(cos);
	}

	/**
	 * Returns the background task group id immediately while the cutoff runs on a new thread, so
	 * the AppBizException covers only the status check; failures of the run itself surface as an
	 * "F" result in the background task log.
	 */
	public Long manualCutOff() throws AppBizException {
		final CutOffStatus cos = batchDao.getCutOffStatus();

		if (!cos.getStatus().equals(CutOffStatus.STATUS_CUTOFF_FINISHED))
			throw new AppBizException("B.STEEL.BATCH.0002", "The cutOff under processing.");

		// Allocated on the caller's thread so the id can be returned before the worker has logged
		// anything.
		final Long bgTaskGrpId = backgroundTaskManager.allocateBackgroundTaskGroupId();

		Thread t = new Thread() {
			public void run() {
				AddBgTaskLogRequest req = new AddBgTaskLogRequest();
				req.setTaskGroupId(bgTaskGrpId);
				req.setTaskId(CutOffManagerImpl.TASK_ID_CUT_OFF);
				req.setTaskName("日切任务");
				// Only one task log is added under this group id, and it is marked as the last.
				req.setLastTaskFlag(true);

				// The log entry is created before the work starts so a failure can still be
				// recorded against it.
				BackgroundTaskLog btl = backgroundTaskManager.addBackgroundTaskLog(req);
				try {
					manualCutOffImpl(cos, bgTaskGrpId);
					btl.setMessage("日切完成");
					btl.setResult("S");
					backgroundTaskManager.logTaskExecuteResult(btl);
				} catch (Exception e) {
					logger.error("CutOff meet error.", e);
					btl.setResult("F");
					backgroundTaskManager.logTaskExecuteResult(btl, e);
				}
			}
		};
		t.start();

		return bgTaskGrpId;
	}

	/**
	 * Does not propagate failures: it returns quietly when the lock is not won or the last cutoff
	 * is unfinished, and any Throwable is logged and reported to appLogService.
	 */
	public void cutOff() {
		try {
			logger.info("Try to lock cutOffResource.");
			// Proceeds only when the processor wins the cutoff resource lock; otherwise the stored
			// status is left untouched.
			if (!cutOffProcessor.lockCutOffResource()) {
				logger.info("Unable to lock cutOffResource.");
				return;
			}

			CutOffStatus cos = batchDao.getCutOffStatus();
			// Unlike manualCutOff, an unfinished previous cutoff is only logged, not raised.
			if (!cos.getStatus().equals(CutOffStatus.STATUS_CUTOFF_FINISHED)) {
				logger.fatal("Last cutOff hasn't finished!");
				return;
			}

			cos.setStatus(CutOffStatus.STATUS_CUTOFF_PRE_PROCESSING);
			batchDao.updateCutOffStatus(cos);

			logger.info("Running pre-CutOff Tasks.");
			cutOffProcessor.runPreCutOffTasks();
			logger.info("Finished pre-CutOff Tasks.");

			cos.setStatus(CutOffStatus.STATUS_CUTOFF_PROCESSING);
			batchDao.updateCutOffStatus(cos);

			logger.info("Running cutOff Tasks.");
			cutOffProcessor.runCutOffTasks();
			logger.info("Finished cutOff Tasks.");

			cos.setStatus(CutOffStatus.STATUS_CUTOFF_POST_PROCESSING);
			batchDao.updateCutOffStatus(cos);

			logger.info("Synchronizing reconDate.");
			Thread.sleep(cutOffSyncTime);
			logger.info("Synchronized reconDate.");

			logger.info("Running post-CutOff Tasks.");
			cutOffProcessor.runPostCutOffTasks();
			logger.info("Finished post-CutOff Tasks.");

			cos.setStatus(CutOffStatus.STATUS_CUTOFF_FINISHED);
			batchDao.updateCutOffStatus(cos);
		} catch (Throwable e) {
			logger.error("Cut off meet error.", e);
			// The report sits in its own try so that a failure to report, including an absent
			// optional appLogService, never escapes cutOff.
			try {
				appLogService.error("STL.BATCH", "STL.0003");
			} catch (Exception e1) {
				logger.error(e1.getMessage(), e1);
			}
		}
	}

	/**
	 * Resumes by falling through: each block moves the status to the next phase, so the following
	 * if matches too. Example: status "2" skips pre-cutoff tasks, runs cutoff tasks, sets "3",
	 * sleeps, then runs post-cutoff tasks and sets "0"; status "1" runs all three phases.
	 */
	private void recoveryCutOffImpl(CutOffStatus cos, Long bgTaskGrpId) throws AppBizException {
		if (cos.getStatus().equals(CutOffStatus.STATUS_CUTOFF_PRE_PROCESSING)) {
			logger.info("Running pre-CutOff Tasks.");
			cutOffProcessor.runPreCutOffTasks();
			logger.info("Finished pre-CutOff Tasks.");

			cos.setStatus(CutOffStatus.STATUS_CUTOFF_PROCESSING);
			batchDao.updateCutOffStatus(cos);
		}

		if (cos.getStatus().equals(CutOffStatus.STATUS_CUTOFF_PROCESSING)) {
			logger.info("Running cutOff Tasks.");
			cutOffProcessor.runCutOffTasks();
			logger.info("Finished cutOff Tasks.");

			cos.setStatus(CutOffStatus.STATUS_CUTOFF_POST_PROCESSING);
			batchDao.updateCutOffStatus(cos);

			logger.info("Synchronizing reconDate.");
			try {
				Thread.sleep(cutOffSyncTime);
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}
			logger.info("Synchronized reconDate.");
		}

		if (cos.getStatus().equals(CutOffStatus.STATUS_CUTOFF_POST_PROCESSING)) {
			logger.info("Running post-CutOff Tasks.");
			cutOffProcessor.runPostCutOffTasks();
			logger.info("Finished post-CutOff Tasks.");

			cos.setStatus(CutOffStatus.STATUS_CUTOFF_FINISHED);
			batchDao.updateCutOffStatus(cos);
		}
	}

	/**
	 * Counterpart of manualCutOff for an interrupted run: refuses when the status is already
	 * finished, then resumes on a new thread and returns the task group id at once.
	 */
	public Long recoveryCutOff() throws AppBizException {
		final CutOffStatus cos = batchDao.getCutOffStatus();

		if (cos.getStatus().equals(CutOffStatus.STATUS_CUTOFF_FINISHED))
			throw new AppBizException("B.STEEL.BATCH.0001", "The cutOff already has finished.");

		final Long bgTaskGrpId = backgroundTaskManager.allocateBackgroundTaskGroupId();

		Thread t = new Thread() {
			public void run() {
				AddBgTaskLogRequest req = new AddBgTaskLogRequest();
				req.setTaskGroupId(bgTaskGrpId);
				req.setTaskId(CutOffManagerImpl.TASK_ID_CUT_OFF);
				req.setTaskName("恢复日切任务");
				req.setLastTaskFlag(true);

				BackgroundTaskLog btl = backgroundTaskManager.addBackgroundTaskLog(req);
				try {
					recoveryCutOffImpl(cos, bgTaskGrpId);
					btl.setMessage("日切完成");
					btl.setResult("S");
					backgroundTaskManager.logTaskExecuteResult(btl);
				} catch (Exception e) {
					logger.error("recoveryCutOff meet error.", e);
					btl.setResult("F");
					backgroundTaskManager.logTaskExecuteResult(btl, e);
				}
			}
		};
		t.start();

		return bgTaskGrpId;
	}

	/**
	 * The status is the raw code "0" to "3" from CutOffStatus, and the recon date is whatever is
	 * currently stored.
	 */
	public CutOffInfo getCutOffInfo() {
		CutOffInfo cutOffInfo = new CutOffInfo();

		CutOffStatus cos = batchDao.getCutOffStatus();
		cutOffInfo.setCutOffStatus(cos.getStatus());

		ReconDate reconDate = batchDao.loadReconDate();
		cutOffInfo.setReconDate(reconDate.getReconDate());

		return cutOffInfo;
	}

	public long countBatchTaskLog(QueryBatchTaskLogCond cond) {
		return batchDao.countBatchTaskLog(cond);
	}

	/**
	 * Fetches one page plus the total count for the same condition, so the count covers all
	 * matches and not just the page.
	 */
	public QueryResult<BatchTaskLog> queryBatchTaskLog(QueryBatchTaskLogCond cond, int firstResult, int maxResults) {
		QueryResult<BatchTaskLog> qr = new QueryResult<BatchTaskLog>();
		List<BatchTaskLog> elements = batchDao.queryBatchTaskLog(cond, firstResult, maxResults);
		long count = batchDao.countBatchTaskLog(cond);
		qr.setCount(count);
		qr.setElements(elements);
		return qr;
	}

	public void regBatchTask(String taskName, BatchTask task) {
		cutOffProcessor.regBatchTask(taskName, task);
	}

	public void unregBatchTask(String taskName) {
		cutOffProcessor.unregBatchTask(taskName);
	}

	/**
	 * Registers each entry through regBatchTask, so the processor files every task under the phase
	 * it reports; a name already registered in that phase is replaced.
	 */
	public void setBatchTasks(Map<String, BatchTask> tasks) {
		Iterator<String> it = tasks.keySet().iterator();
		while (it.hasNext()) {
			String taskName = it.next();
			BatchTask task = tasks.get(taskName);
			regBatchTask(taskName, task);
		}
	}

	public long getCutOffSyncTime() {
		return cutOffSyncTime;
	}

	public void setCutOffSyncTime(long cutOffSyncTime) {
		this.cutOffSyncTime = cutOffSyncTime;
	}

	public CutOffProcessor getCutOffProcessor() {
		return cutOffProcessor;
	}

	public void setCutOffProcessor(CutOffProcessor cutOffProcessor) {
		this.cutOffProcessor = cutOffProcessor;
	}

	public BatchDao getBatchDao() {
		return batchDao;
	}

	public void setBatchDao(BatchDao batchDao) {
		this.batchDao = batchDao;
	}

	public BackgroundTaskManager getBackgroundTaskManager() {
		return backgroundTaskManager;
	}

	public void setBackgroundTaskManager(BackgroundTaskManager backgroundTaskManager) {
		this.backgroundTaskManager = backgroundTaskManager;
	}

	public AppLogService getAppLogService() {
		return appLogService;
	}

	/**
	 * Optional dependency: when no matching bean exists the setter is not called and the field
	 * stays null.
	 */
	@Autowired(required = false)
	public void setAppLogService(@Qualifier("appLogService") AppLogService appLogService) {
		this.appLogService = appLogService;
	}

}
