package steel.share.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import steel.base.AppBizException;
import steel.base.AppLogMessageIds;
import steel.base.AppLogSourceIds;
import steel.dao.JdbcDao;
import steel.dao.ResultSetCallback;
import steel.dao.SQLCommand;
import steel.share.applog.AppLog;
import steel.share.applog.AppLogRendezvous;
import steel.share.applog.QueryAppLogCond;
import steel.share.task.BackgroundTaskLog;
import steel.share.task.BackgroundTaskManager;
import steel.share.task.QueryBackgroundTaskLogCond;

/**
 * The tests share one context, recon date and log tables, and every cut-off advances the date.
 * Running in name order makes the dates each test sees repeatable.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"classpath:steel/config/spring/applicationContext.xml",
		"classpath:steel/share/batch/batch-test.xml"})
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CutOffManagerTest {

	static final File DIR = new File("target/batch-test");

	static {
		// the archive files of an earlier run are appended to, so each run starts from an empty folder
		org.apache.commons.io.FileUtils.deleteQuietly(DIR);
		DIR.mkdirs();
		System.setProperty("steel.test.batch.dir", DIR.getAbsolutePath());
		System.setProperty("steel.batch.cutOffSyncTime", "0");
	}

	@Autowired
	private CutOffManager cutOffManager;

	@Autowired
	private ReconDateService reconDateService;

	@Autowired
	private BackgroundTaskManager backgroundTaskManager;

	@Autowired
	private AppLogRendezvous appLogRendezvous;

	@Autowired
	private Scheduler batchScheduler;

	@Autowired
	private JobDetail cutOffJob;

	// Names are unregistered after each test so one test's tasks never run in the next test's
	// cut-off.
	private final List<String> registered = new ArrayList<String>();

	// Phase 0 is pre, 1 is cut-off and 2 is post; policy 0 is the default and 1 is continue, as
	// the tests below use them.
	private RecordingBatchTask reg(String name, int phase, int postError, String... depends) {
		RecordingBatchTask task = new RecordingBatchTask(name, phase, postError, depends);
		cutOffManager.regBatchTask(name, task);
		registered.add(name);
		return task;
	}

	@After
	public void unregister() {
		for (String name : registered) {
			cutOffManager.unregBatchTask(name);
		}
		// RUNS is static and shared by all tasks, so it is emptied with the registrations.
		RecordingBatchTask.RUNS.clear();
	}

	// Returns java.sql.Date, whose toString (yyyy-mm-dd) builds the "name@date" entries of RUNS.
	private static Date plusDays(Date d, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return new Date(cal.getTimeInMillis());
	}

	/** The names of the task logs of a recon date with a result. */
	private String logs(Date reconDate, String result) {
		QueryBatchTaskLogCond cond = new QueryBatchTaskLogCond();
		cond.setReconDate(reconDate);
		cond.setRunResult(result);
		TreeSet<String> names = new TreeSet<String>();
		for (BatchTaskLog log : cutOffManager.queryBatchTaskLog(cond, 0, -1).getElements()) {
			names.add(log.getTaskName());
		}
		return names.toString();
	}

	// Status "0" is taken as finished; gives up after 200 × 50 ms = 10 s.
	private BackgroundTaskLog waitForBackgroundTask(Long groupId) throws InterruptedException {
		QueryBackgroundTaskLogCond cond = new QueryBackgroundTaskLogCond();
		cond.setTaskGroupId(groupId);
		for (int i = 0; i < 200; i++) {
			List<BackgroundTaskLog> logs = backgroundTaskManager.queryBackgroundTaskLogs(cond, 0, -1);
			if (!logs.isEmpty() && "0".equals(logs.get(0).getStatus())) {
				return logs.get(0);
			}
			Thread.sleep(50);
		}
		throw new AssertionError("background task " + groupId + " did not finish");
	}

	@Test
	public void a_cutOffRollsTheDateAndRunsThePhasesInDependencyOrder() throws Exception {
		reg("P1", 0, 0);
		reg("C_A", 1, 2, "C_B");
		reg("C_B", 1, 2);
		reg("Z1", 2, 1);
		Date d = reconDateService.getReconDate();
		Date next = plusDays(d, 1);

		cutOffManager.cutOff();

		// Pre-phase tasks get d, and cut-off and post tasks get next, so the date rolls between
		// the pre and cut-off phases. C_B runs before C_A because C_A depends on it, although C_A
		// was registered first.
		assertEquals(Arrays.asList("P1@" + d, "C_B@" + next, "C_A@" + next, "Z1@" + next), RecordingBatchTask.RUNS);
		assertEquals(next, reconDateService.getReconDate());
		CutOffInfo info = cutOffManager.getCutOffInfo();
		assertEquals(CutOffStatus.STATUS_CUTOFF_FINISHED, info.getCutOffStatus());
		assertEquals(next, info.getReconDate());
		// every log of the run is dated d, the context's own tasks (the command task and the table roller of
		// batch-test.xml and the accounting period roll) included
		assertEquals("[C_A, C_B, P1, R_ROLL_RECON_DATE, Z1, accountBatchTask, systemCommandTask, tableRoller]",
				logs(d, "S"));
		QueryBatchTaskLogCond cond = new QueryBatchTaskLogCond();
		cond.setReconDate(d);
		// The count is the total of 8 logs while the page holds only the first 2.
		assertEquals(8, cutOffManager.queryBatchTaskLog(cond, 0, 2).getCount());
		assertEquals(2, cutOffManager.queryBatchTaskLog(cond, 0, 2).getElements().size());
		cond.setTaskName("Z1");
		assertEquals("node1", cutOffManager.queryBatchTaskLog(cond, 0, -1).getElements().get(0).getRuntimeNodeId());

		// the command task ran its command
		File ran = new File(DIR, "command-ran");
		// The command runs in the background, so the test waits up to 5 s for its file.
		for (int i = 0; i < 100 && !ran.exists(); i++) {
			Thread.sleep(50);
		}
		assertTrue(ran.exists());
	}

	@Test
	public void b_brokenRunIsRecoveredSkippingWhatSucceeded() throws Exception {
		reg("P1", 0, 0);
		RecordingBatchTask p2 = reg("P2", 0, 2);
		p2.failing = true;
		Date d = reconDateService.getReconDate();

		cutOffManager.cutOff();
		// A stop in the pre phase leaves the status at pre-processing and the date unrolled.
		assertEquals(CutOffStatus.STATUS_CUTOFF_PRE_PROCESSING, cutOffManager.getCutOffInfo().getCutOffStatus());
		assertEquals(d, reconDateService.getReconDate());
		assertEquals("[P1]", logs(d, "S"));
		assertEquals("[P2]", logs(d, "F"));
		// the failure reached the app log
		List<String> appLogs = new ArrayList<String>();
		for (AppLog appLog : appLogRendezvous.queryAppLog(new QueryAppLogCond(), 0, -1).getElements()) {
			appLogs.add(appLog.getSource() + " " + appLog.getMessageId());
		}
		assertTrue(appLogs.toString(), appLogs.contains(AppLogSourceIds.BATCH + " " + AppLogMessageIds.BATCH_CUT_OFF_ERROR));
		try {
			cutOffManager.manualCutOff();
			fail("manual cut-off started on a broken one");
		} catch (AppBizException e) {
			assertEquals("B.STEEL.BATCH.0002", e.getCode());
		}

		p2.failing = false;
		BackgroundTaskLog log = waitForBackgroundTask(cutOffManager.recoveryCutOff());
		assertEquals("S", log.getResult());
		assertEquals("恢复日切任务", log.getTaskName());
		assertEquals("日切完成", log.getMessage());
		// Recovery skips P1, which had succeeded, and reruns only P2.
		assertEquals(Arrays.asList("P1@" + d, "P2@" + d, "P2@" + d), RecordingBatchTask.RUNS);
		assertEquals(plusDays(d, 1), reconDateService.getReconDate());
		assertEquals(CutOffStatus.STATUS_CUTOFF_FINISHED, cutOffManager.getCutOffInfo().getCutOffStatus());
		try {
			cutOffManager.recoveryCutOff();
			fail("recovery of a finished cut-off");
		} catch (AppBizException e) {
			assertEquals("B.STEEL.BATCH.0001", e.getCode());
		}
	}

	@Test
	public void c_failurePolicies() throws Exception {
		// pre phase, default policy: go on, but not with the tasks depending on the failed one
		reg("P_DEF", 0, 0).failing = true;
		reg("P_DEP", 0, 0, "P_DEF");
		reg("P_OK", 0, 0);
		// cut-off phase, continue policy: go on
		reg("C_CONT", 1, 1).failing = true;
		reg("C_OK", 1, 2);
		Date d = reconDateService.getReconDate();
		Date next = plusDays(d, 1);

		cutOffManager.cutOff();
		assertEquals(Arrays.asList("P_DEF@" + d, "P_OK@" + d, "C_CONT@" + next, "C_OK@" + next), RecordingBatchTask.RUNS);
		assertEquals("[C_CONT, P_DEF]", logs(d, "F"));
		assertEquals(next, reconDateService.getReconDate());
		assertEquals(CutOffStatus.STATUS_CUTOFF_FINISHED, cutOffManager.getCutOffInfo().getCutOffStatus());

		// cut-off phase, default policy: stop, and roll back the date with the phase
		unregister();
		reg("C_DEF", 1, 0).failing = true;
		cutOffManager.cutOff();
		assertEquals(next, reconDateService.getReconDate());
		assertEquals(CutOffStatus.STATUS_CUTOFF_PROCESSING, cutOffManager.getCutOffInfo().getCutOffStatus());
		// The roll task logs no success under next, because its roll was undone with the phase.
		assertFalse(logs(next, "S").contains(CutOffProcessorImpl.TASK_NAME_ROLL_RECON_DATE));
		unregister();
		// C_DEF is removed first so the recovery can finish and roll to next + 1.
		waitForBackgroundTask(cutOffManager.recoveryCutOff());
		assertEquals(plusDays(next, 1), reconDateService.getReconDate());
	}

	@Test
	public void d_manualCutOffReachesTheBackgroundTaskLog() throws Exception {
		Date d = reconDateService.getReconDate();
		Long groupId = cutOffManager.manualCutOff();
		BackgroundTaskLog log = waitForBackgroundTask(groupId);
		assertEquals("S", log.getResult());
		assertEquals(CutOffManagerImpl.TASK_ID_CUT_OFF, log.getTaskId());
		assertEquals("日切任务", log.getTaskName());
		assertEquals(plusDays(d, 1), reconDateService.getReconDate());
	}

	@Test
	public void e_quartzJobRunsTheScheduledCutOff() throws Exception {
		Date d = reconDateService.getReconDate();
		batchScheduler.start();
		try {
			batchScheduler.triggerJob(cutOffJob.getName(), cutOffJob.getGroup());
			for (int i = 0; i < 200 && d.equals(reconDateService.getReconDate()); i++) {
				Thread.sleep(50);
			}
		} finally {
			batchScheduler.standby();
		}
		assertEquals(plusDays(d, 1), reconDateService.getReconDate());
	}

	@Autowired
	private ResLockService resLockService;

	@Test
	public void f_resourceLockTakenRefusedWhileHeldAndReleased() throws Exception {
		// Without a duration, lockResource returns null while the lock is held; releasing it lets
		// it be taken again.
		resLockService.initResLock(7);
		ResLock lock = resLockService.lockResource(7, 60000L);
		assertNotNull(lock);
		assertNull(resLockService.lockResource(7));
		resLockService.releaseResLock(lock);
		assertNotNull(resLockService.lockResource(7, 60000L));

		// a resource row made on first use, and a lock that expires by itself
		assertNotNull(resLockService.lockResource(8, 1L, true));
		Thread.sleep(10);
		assertNotNull(resLockService.lockResource(8));
	}

	@Autowired
	private JdbcDao jdbcDao;

	private int sql(String clause, Object... parameters) {
		SQLCommand cmd = new SQLCommand();
		cmd.setClause(clause);
		cmd.setParameters(Arrays.asList(parameters));
		return jdbcDao.executeUpdate(cmd);
	}

	@Test
	public void g_tableRollerArchivesAndDeletesOldRows() throws Exception {
		Date d = reconDateService.getReconDate();
		Date next = plusDays(d, 1);
		// the roller of batch-test.xml rolls t_roll_test (test schema) by the ${...} template written in its XML
		for (int age = 0; age <= 4; age++) {
			sql("insert into t_roll_test (id, created, note) values (?, ?, ?)", age, plusDays(next, -age), "row" + age);
		}
		cutOffManager.cutOff();

		assertTrue(logs(d, "S").contains("tableRoller"));
		// post tasks get the new date: rows created before next - 2 days are archived, then deleted
		SimpleDateFormat dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The archive is named after next, e.g. 20010110.unl, with rows written as
		// id|created|note| in id order.
		File unl = new File(DIR, "t_roll_test/" + new SimpleDateFormat("yyyyMMdd").format(next) + ".unl");
		List<String> lines = org.apache.commons.io.FileUtils.readLines(unl, "UTF-8");
		assertEquals(Arrays.asList("3|" + dateTime.format(plusDays(next, -3)) + "|row3|",
				"4|" + dateTime.format(plusDays(next, -4)) + "|row4|"), lines);
		final List<String> left = new ArrayList<String>();
		SQLCommand query = new SQLCommand();
		query.setClause("select note from t_roll_test order by id");
		jdbcDao.iterate(query, new ResultSetCallback() {
			public void doInResultSet(ResultSet rs) throws AppBizException {
				try {
					while (rs.next()) {
						left.add(rs.getString(1));
					}
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
		});
		assertEquals("[row0, row1, row2]", left.toString());
	}

	@Test
	public void h_aTaskReachingAFailedDependencyDoesNotRun() throws Exception {
		// post phase, continue policy: A reaches Z first through its dependency, Y reaches C after C ran
		reg("A", 2, 1, "Z");
		// A is reached first and leads to Z, which fails, so A never runs. C runs and fails, and
		// Y, reached after C, is skipped.
		reg("C", 2, 1).failing = true;
		reg("Y", 2, 1, "C");
		reg("Z", 2, 1).failing = true;
		Date next = plusDays(reconDateService.getReconDate(), 1);

		cutOffManager.cutOff();
		assertEquals(Arrays.asList("Z@" + next, "C@" + next), RecordingBatchTask.RUNS);
	}

	@Test
	public void i_aCallerHoldingTheReplacedLockEntryDoesNotGetTheLock() throws Exception {
		// the second caller read the cached entry before the first one's lock replaced it
		final ResLock[] read = new ResLock[1];
		// The override hands the second caller the entry read before the first lock replaced it.
		// The second call must still get null, so the lock is not granted from that stale entry
		// alone.
		ResLockServiceImpl service = new ResLockServiceImpl() {
			public ResLock getResLock(long resId) {
				return read[0] != null ? read[0] : super.getResLock(resId);
			}
		};
		// Built outside Spring, so the DAO is set by hand.
		service.setBatchDao(batchDao);
		service.initResLock(9);
		read[0] = service.getResLock(9);
		assertNotNull(service.lockResource(9, 60000L));
		assertNull(service.lockResource(9, 60000L));
	}

	@Autowired
	private steel.share.batch.dao.BatchDao batchDao;

	@Autowired
	private DatabaseTableRoller tableRoller;

	@Test
	public void j_tableRollerRerunForADateKeepsWhatItArchivedAndAFullDiskFailsTheExport() throws Exception {
		sql("insert into t_roll_test (id, created, note) values (?, ?, ?)", 100, Date.valueOf("2000-01-01"), "old");
		SQLCommand query = new SQLCommand();
		query.setClause("select * from t_roll_test where id = 100");
		try {
			// Every write to /dev/full fails with no space left. The export must turn that failure
			// into a RuntimeException with this message.
			jdbcDao.iterate(query, new DatabaseTableRollOutCallback(new java.io.FileOutputStream("/dev/full")));
			fail("export to a full disk succeeded");
		} catch (RuntimeException e) {
			assertEquals("RolloutCallback meet error writing the rows.", e.getMessage());
		}

		Date day = Date.valueOf("2001-01-10");
		tableRoller.runBatchTask(day);
		// A second run for the same date finds the row already deleted; the file must still hold
		// the one archived line and not be emptied.
		tableRoller.runBatchTask(day);
		File unl = new File(DIR, "t_roll_test/20010110.unl");
		assertEquals(Arrays.asList("100|2000-01-01 00:00:00|old|"), org.apache.commons.io.FileUtils.readLines(unl, "UTF-8"));
	}

	@Test
	public void k_commandsRunOneAfterTheOtherToTheirEnd() throws Exception {
		File dir = new File(DIR, "commands");
		SystemCommandTask task = new SystemCommandTask();
		// a verbose command, then two that depend on each other
		task.setSystemCommands(Arrays.asList("seq 200000", "mkdir " + dir, "touch " + dir + "/second"));
		task.runBatchTask(reconDateService.getReconDate());
		assertTrue(new File(dir, "second").exists());

		// The directory now exists, so mkdir exits non-zero and the task must fail with the exit
		// value in its message.
		task.setSystemCommands(Arrays.asList("mkdir " + dir));
		try {
			task.runBatchTask(reconDateService.getReconDate());
			fail("a failing command counted as run");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("exit value"));
		}
	}
}
