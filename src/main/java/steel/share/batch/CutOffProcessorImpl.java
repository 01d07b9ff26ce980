/*
 * Holds named batch tasks in three maps, one per phase, and runs a phase by visiting its tasks in
 * name order, running each task's dependencies first within the same phase. Tasks already logged
 * as successful for the phase's log date count as done, so rerunning a phase only runs what has
 * not yet succeeded. Every run is written to the batch task log. runCutOffTasks advances the
 * stored recon date by one day before its tasks run, which is why cutoff and post-cutoff logs are
 * dated one day back. lockCutOffResource compares an in-memory index with the one BatchDao returns
 * to decide whether this instance may run the cutoff.
 */
package steel.share.batch;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import steel.base.AppBizException;
import steel.base.AppRTException;
import steel.base.RuntimeContext;
import steel.share.batch.dao.BatchDao;

public class CutOffProcessorImpl implements CutOffProcessor {
	private Log logger = LogFactory.getLog(getClass());

	public final static String TASK_NAME_ROLL_RECON_DATE = "R_ROLL_RECON_DATE";

	private BatchDao batchDao;

	/**
	 * Index this instance expects the lock to be at; it is seeded by initProcessor, which passes
	 * -1 to the DAO, and moved by each lock attempt.
	 */
	private long nowResIdx;

	private RuntimeContext runtimeContext;

	/**
	 * TreeMaps, so each phase iterates its tasks in ascending name order, which fixes the run
	 * order of tasks that have no dependencies.
	 */
	private Map<String, BatchTask> preCutOffTasks = new TreeMap<String, BatchTask>();

	private Map<String, BatchTask> cutOffTasks = new TreeMap<String, BatchTask>();

	private Map<String, BatchTask> postCutOffTasks = new TreeMap<String, BatchTask>();

	@Transactional(propagation = Propagation.REQUIRED)
	public void initProcessor() {
		logger.info("init cutOff Processor.");
		nowResIdx = batchDao.lockCutOffResource(-1);
		logger.info("init cutOff Processor,nowResIdx:" + nowResIdx);
	}

	private Date getReconDate() {
		ReconDate reconDate = batchDao.loadReconDate();
		return reconDate.getReconDate();
	}

	// After the recon date has been rolled, task logs are recorded against the previous day
	private Date getBatchTaskLogReconDate(Date reconDate, int batchPhase) {
		// Pre-cutoff tasks run before the roll, so their date is used as is. Example: with a
		// stored recon date of day D+1, cutoff and post-cutoff logs are dated day D.
		if (batchPhase != BatchTask.BATCH_PHASE_CUT_OFF && batchPhase != BatchTask.BATCH_PHASE_POST_CUT_OFF)
			return reconDate;

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(reconDate.getTime());
		cal.add(Calendar.DAY_OF_MONTH, -1);
		return new Date(cal.getTimeInMillis());
	}

	/**
	 * Runs one task with the current recon date and writes a success or failure log either way,
	 * taking the code from AppBizException or AppRTException when present. Returns true on
	 * success, false when the failure may be skipped, and otherwise throws.
	 */
	private boolean runTaskImpl(Date reconDate, String taskName, BatchTask task, int batchPhase) {
		Exception le = null;
		java.util.Date btlReconDate = getBatchTaskLogReconDate(reconDate, batchPhase);
		try {
			logger.info("Running cutOff batchTask=[" + taskName + "].");
			task.runBatchTask(reconDate);
			BatchTaskLog log = new BatchTaskLog();
			log.setReconDate(btlReconDate);
			log.setRunResult(BatchTaskLog.RUN_RESULT_SUCCESS);
			log.setRuntimeNodeId(runtimeContext.getRuntimeNodeId());
			log.setRunTime(new java.util.Date());
			log.setTaskName(taskName);
			batchDao.addBatchTaskLog(log);
			logger.info("Finished cutOff batchTask=[" + taskName + "].");
			return true;
		} catch (AppBizException e) {
			BatchTaskLog log = new BatchTaskLog();
			log.setReconDate(btlReconDate);
			log.setRunResult(BatchTaskLog.RUN_RESULT_FAIL);
			log.setRunTime(new java.util.Date());
			log.setTaskName(taskName);
			log.setAppExcCode(e.getCode());
			log.setRuntimeNodeId(runtimeContext.getRuntimeNodeId());
			batchDao.addBatchTaskLog(log);
			le = e;
		} catch (RuntimeException e) {
			BatchTaskLog log = new BatchTaskLog();
			log.setReconDate(btlReconDate);
			log.setRunResult(BatchTaskLog.RUN_RESULT_FAIL);
			log.setRunTime(new java.util.Date());
			log.setTaskName(taskName);
			log.setRuntimeNodeId(runtimeContext.getRuntimeNodeId());
			if (e instanceof AppRTException) {
				log.setAppExcCode(((AppRTException) e).getCode());
			}
			batchDao.addBatchTaskLog(log);
			le = e;
		}

		// POST_ERROR_DEFAULT stops on failure only in the cutoff phase and continues in pre- and
		// post-cutoff; POST_ERROR_CONT always continues; any other value always stops.
		boolean ignoreErrCont = false;
		if (task.getPostError() == BatchTask.POST_ERROR_DEFAULT) {
			if (batchPhase == BatchTask.BATCH_PHASE_CUT_OFF) {
				ignoreErrCont = false;
			} else {
				ignoreErrCont = true;
			}
		} else if (task.getPostError() == BatchTask.POST_ERROR_CONT) {
			ignoreErrCont = true;
		} else {
			ignoreErrCont = false;
		}

		if (ignoreErrCont) {
			logger.error("Fail to run BatchTask[" + taskName + "].", le);
			return false;
		} else {
			// Throwing leaves the remaining tasks of the phase unrun and propagates to the
			// manager, which leaves the cutoff status at this phase.
			throw new RuntimeException("Fail to run BatchTask[" + taskName + "].", le);
		}

	}

	/**
	 * Depth-first. ranTasks and failTasks carry outcomes across the whole phase, so a shared
	 * dependency is run at most once per phase run. depLink holds the chain currently being
	 * resolved, which is how cycles are detected. Returns false if the task or any dependency
	 * failed under a continue policy; the task itself is then not run and is marked failed too.
	 */
	private boolean recursiveRunTaskImpl(Date reconDate, String taskName, BatchTask batchTask,
			Map<String, BatchTask> batchTasks, List<String> depLink, Set<String> ranTasks, Set<String> failTasks,
			int batchPhase) {

		if (ranTasks.contains(taskName)) {
			return true;
		}

		if (failTasks.contains(taskName)) {
			return false;
		}

		Iterator<String> it;

		if (batchTask.getDependTaskNames() != null) {

			depLink.add(taskName);

			it = batchTask.getDependTaskNames().iterator();
			while (it.hasNext()) {
				String depTaskName = it.next();
				// Example: A depends on B and B depends on A, giving the message "Cycle depend,
				// [A->B->A]."
				if (depLink.contains(depTaskName)) {
					StringBuffer cycleDepLink = new StringBuffer();
					Iterator<String> linkIt = depLink.iterator();
					while (linkIt.hasNext()) {
						cycleDepLink.append(linkIt.next());
						cycleDepLink.append("->");
					}
					cycleDepLink.append(depTaskName);
					throw new RuntimeException("Cycle depend, [" + cycleDepLink.toString() + "].");
				}
				// Dependencies are looked up only in this phase's map; a name registered only in
				// another phase is reported as not found.
				BatchTask depBatchTask = batchTasks.get(depTaskName);
				if (depBatchTask == null) {
					throw new RuntimeException("Not found the depend taskName=[" + depTaskName + "].");
				}

				if (!recursiveRunTaskImpl(reconDate, depTaskName, depBatchTask, batchTasks, depLink, ranTasks,
						failTasks, batchPhase)) {
					// depLink is shared across the recursion, so the name is removed before
					// returning to keep the chain correct for the caller's remaining dependencies.
					depLink.remove(taskName);
					failTasks.add(taskName);
					return false;
				}
			}

			depLink.remove(taskName);
		}

		if (runTaskImpl(reconDate, taskName, batchTask, batchPhase)) {
			ranTasks.add(taskName);
		} else {
			failTasks.add(taskName);
			return false;
		}

		return true;
	}

	private void runTasksImpl(Date reconDate, Map<String, BatchTask> batchTasks, int batchPhase) {
		Set<String> ranTasks = new HashSet<String>();
		Set<String> failTasks = new HashSet<String>();
		List<String> depLink = new ArrayList<String>();

		Iterator<String> it;
		Date btlReconDate = getBatchTaskLogReconDate(reconDate, batchPhase);

		// Success logs are looked up under the same shifted date that runTaskImpl writes, so they
		// match after the roll.
		QueryBatchTaskLogCond cond = new QueryBatchTaskLogCond();
		cond.setReconDate(btlReconDate);
		cond.setRunResult(BatchTaskLog.RUN_RESULT_SUCCESS);

		// Tasks that already succeeded for this recon date are not run again
		List<BatchTaskLog> batchTaskLogList = batchDao.queryBatchTaskLog(cond, 0, -1);
		Iterator<BatchTaskLog> logIt = batchTaskLogList.iterator();
		while (logIt.hasNext()) {
			BatchTaskLog log = logIt.next();
			// Only names registered in this phase are seeded, so successes logged by other phases
			// do not affect it.
			if (batchTasks.containsKey(log.getTaskName())) {
				ranTasks.add(log.getTaskName());
			}
		}

		it = batchTasks.keySet().iterator();
		while (it.hasNext()) {
			String taskName = it.next();
			BatchTask batchTask = batchTasks.get(taskName);

			// The return value is ignored: a skippable failure marks only the task and its
			// dependants, and later tasks still run.
			recursiveRunTaskImpl(reconDate, taskName, batchTask, batchTasks, depLink, ranTasks, failTasks, batchPhase);
		}

	}

	/**
	 * An empty phase returns before the recon date is even loaded.
	 */
	public void runPreCutOffTasks() {
		if (preCutOffTasks == null || preCutOffTasks.size() == 0) {
			return;
		}

		runTasksImpl(getReconDate(), preCutOffTasks, BatchTask.BATCH_PHASE_PRE_CUT_OFF);
	}

	public void runPostCutOffTasks() {
		if (postCutOffTasks == null || postCutOffTasks.size() == 0) {
			return;
		}

		runTasksImpl(getReconDate(), postCutOffTasks, BatchTask.BATCH_PHASE_POST_CUT_OFF);
	}

	/**
	 * Rolls the stored recon date forward one day (day D to D+1), logs the roll as
	 * R_ROLL_RECON_DATE dated day D, then runs the cutoff tasks with the new date. Under Spring's
	 * transaction handling, an unchecked exception from a task also rolls back the date update and
	 * its log.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public void runCutOffTasks() {
		ReconDate reconDate = batchDao.loadReconDate();

		java.util.Date btlReconDate = reconDate.getReconDate();
		Calendar cal = new GregorianCalendar();
		cal.setTime(reconDate.getReconDate());
		cal.add(Calendar.DAY_OF_MONTH, 1);
		reconDate.setReconDate(new Date(cal.getTimeInMillis()));

		batchDao.updateReconDate(reconDate);

		BatchTaskLog log = new BatchTaskLog();
		log.setReconDate(btlReconDate);
		log.setRunResult(BatchTaskLog.RUN_RESULT_SUCCESS);
		log.setRunTime(new java.util.Date());
		log.setTaskName(TASK_NAME_ROLL_RECON_DATE);
		log.setRuntimeNodeId(runtimeContext.getRuntimeNodeId());
		batchDao.addBatchTaskLog(log);

		// The roll and its log happen even when no cutoff tasks are registered.
		if (cutOffTasks == null || cutOffTasks.size() == 0) {
			return;
		}

		runTasksImpl(reconDate.getReconDate(), cutOffTasks, BatchTask.BATCH_PHASE_CUT_OFF);

	}

	/**
	 * Succeeds only when the DAO returns the index this instance expected, and then expects one
	 * more next time; on a mismatch it adopts the returned index. Example: expecting 5, a return
	 * of 5 gives true and next expects 6; a return of 7 gives false and next expects 7.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public boolean lockCutOffResource() {
		logger.info("lock cutOff resouce nowResIdx:" + nowResIdx);
		long resIdx = batchDao.lockCutOffResource(nowResIdx);
		logger.info("lock cutOff resouce resIdx:" + resIdx);
		if (resIdx != nowResIdx) {
			nowResIdx = resIdx;
			return false;
		} else {
			nowResIdx++;
			return true;
		}
	}

	/**
	 * Any phase other than pre-cutoff or cutoff is filed as post-cutoff; reusing a name within a
	 * phase replaces the earlier task.
	 */
	public void regBatchTask(String taskName, BatchTask task) {
		if (task.getBatchPhase() == BatchTask.BATCH_PHASE_PRE_CUT_OFF) {
			preCutOffTasks.put(taskName, task);
		} else if (task.getBatchPhase() == BatchTask.BATCH_PHASE_CUT_OFF) {
			cutOffTasks.put(taskName, task);
		} else {
			postCutOffTasks.put(taskName, task);
		}
	}

	/**
	 * Removes the name from all three phases, since the caller does not say which one holds it.
	 */
	public void unregBatchTask(String taskName) {
		preCutOffTasks.remove(taskName);
		cutOffTasks.remove(taskName);
		postCutOffTasks.remove(taskName);
	}

	public BatchDao getBatchDao() {
		return batchDao;
	}

	public void setBatchDao(BatchDao dao) {
		this.batchDao = dao;
	}

	public RuntimeContext getRuntimeContext() {
		return runtimeContext;
	}

	public void setRuntimeContext(RuntimeContext runtimeContext) {
		this.runtimeContext = runtimeContext;
	}

}
