package steel.share.decisiontable.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fshare.client.CreateFileRequest;
import fshare.client.FShareClient;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.sql.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import steel.base.AppBizException;
import steel.share.decisiontable.client.DecisionTableClient;
import steel.share.decisiontable.dao.DecisionTableRegisterDao;
import steel.share.decisiontable.inf.AddDecisionTableParameter;
import steel.share.decisiontable.inf.AddDecisionTableRequest;
import steel.share.decisiontable.inf.DecisionTableServer;
import steel.share.decisiontable.inf.DecisionTableService;
import steel.share.decisiontable.model.DecisionTable;
import steel.share.decisiontable.model.DecisionTableRegister;
import steel.share.decisiontable.model.QueryDecisionTableRegisterCond;
import steel.util.DateUtil;

/**
 * The server's jobs with the client of the same context taking the pushes over JMS.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContextDecisionTableClient.xml",
		"classpath:steel/config/spring/jmsSMQContext.xml" })
public class DecisionTableServerImplTest {
	// Unique per run so tables and registrations of earlier runs in the same database do not
	// match. The static block sets it before the Spring context is loaded, which needs the class
	// already initialized.
	private static final String RULE = "rule" + System.currentTimeMillis();

	static {
		// the client of the context registers for this rule at start
		System.setProperty("steel.decisiontable.client.ruleNames", RULE);
	}

	@Autowired
	private DecisionTableServer server;
	@Autowired
	private DecisionTableClient client;
	@Autowired
	private FShareClient fshareClient;
	@Autowired
	private DecisionTableRegisterDao registerDao;
	@Autowired
	private DecisionTableService service;
	@Autowired
	private DataSource dataSource;
	@Value("${steel.decisiontable.client.sourceId}")
	private String sourceId;

	private Long upload() throws AppBizException {
		CreateFileRequest fileRequest = new CreateFileRequest();
		// Expires a day ahead so the file stays loadable through the test.
		fileRequest.setExpiredTime(DateUtil.rollDate(new Date(), Calendar.DATE, 1));
		File file = new File(getClass().getResource("/steel/share/decisiontable/test/Test.xls").getPath());
		AddDecisionTableRequest request = new AddDecisionTableRequest();
		request.setRuleName(RULE);
		request.setVfPath(fshareClient.uploadFile(fileRequest, file).getVirtualFilePath());
		return server.uploadDecisionTable(request).getIdDecisionTable();
	}

	private DecisionTableRegister register() {
		QueryDecisionTableRegisterCond cond = new QueryDecisionTableRegisterCond();
		cond.setRuleName(RULE);
		cond.setSourceId(sourceId);
		// The client's register row for this rule and its own sourceId.
		return registerDao.getFirst(cond);
	}

	private int status(Long id) {
		return server.getDecisionTable(id).getStatus();
	}

	// the client's acknowledgement of the last push (null when none came within 10 s)
	private Date awaitAck() throws InterruptedException {
		// Up to 100 × 100 ms = 10 s; returns at once if a response time is already recorded.
		for (int i = 0; i < 100; i++) {
			DecisionTableRegister dtr = register();
			if (dtr.getResponseTime() != null) {
				return dtr.getResponseTime();
			}
			Thread.sleep(100);
		}
		return null;
	}

	private boolean runRule() throws AppBizException {
		// Throws AppBizException when the client has no table loaded for the rule.
		return (Boolean) client.runRule(RULE, "Test", new Object[] { new StringBuilder() });
	}

	@Test
	public void testServerJobs() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// the client registered at start, so the table switched on is pushed to it; it loads it and acknowledges
		assertNotNull(register());
		Long first = upload();
		assertEquals(DecisionTable.STATUS_TEST_SUCCESS, status(first));
		// Switching the table on pushes it to the registered client over JMS.
		server.setUsed(first, true);
		assertNotNull(awaitAck());
		assertTrue(runRule());

		// registration: a newer upload not yet in use does not take the rule from a client that registers again
		Long second = upload();
		// The client registers again while "second" is newer but not in use; it must still get
		// "first".
		server.registClient(Arrays.asList(RULE), sourceId);
		awaitAck();
		assertTrue(runRule());

		// scheduled activation: the auto-start job switches the table on once its time has come
		server.setActiveTime(second, DateUtil.rollDate(new Date(), Calendar.MINUTE, 2));
		server.autoStartDecisionTable();
		assertEquals(DecisionTable.STATUS_AUTOSTART, status(second));
		// Written straight to the table to put the active time a minute in the past.
		jdbc.update("update t_decision_table set active_time = ? where id_decision_table = ?",
				new Date(System.currentTimeMillis() - 60000), second);
		server.autoStartDecisionTable();
		assertEquals(DecisionTable.STATUS_USED, status(second));
		// Switching "second" on puts "first" back to STATUS_TEST_SUCCESS: one table per rule in
		// use.
		assertEquals(DecisionTable.STATUS_TEST_SUCCESS, status(first));
		assertNotNull(awaitAck());
		assertTrue(runRule());

		// resend: a client silent for longer than delayInterval minutes is notified again
		jdbc.update("update t_decision_table_register set response_time = null, notify_time = ? where rule_name = ?",
				new Date(System.currentTimeMillis() - 20 * 60000), RULE);
		server.notifyAllUnResponseClient();
		assertNotNull(awaitAck());

		// deactivation: the client drops the rule
		server.setUsed(second, false);
		awaitAck();
		// With the table switched off, the client must have dropped the rule, so runRule throws.
		try {
			runRule();
			fail("rule still loaded");
		} catch (AppBizException e) {
		}
	}

	@Test
	public void testResendCarriesTableInUse() throws Exception {
		server.setUsed(upload(), true);
		assertNotNull(awaitAck());
		// a newer upload not in use must not make the resend drop the rule
		upload();
		new JdbcTemplate(dataSource).update("update t_decision_table_register set response_time = null, notify_time = ? where rule_name = ?",
				new Date(System.currentTimeMillis() - 20 * 60000), RULE);
		server.notifyAllUnResponseClient();
		assertNotNull(awaitAck());
		assertTrue(runRule());
	}

	@Test
	public void testUntestedTableIsNotUsed() throws Exception {
		File file = new File(getClass().getResource("/steel/share/decisiontable/test/Test.xls").getPath());
		// Its own rule name keeps it apart from RULE. Added through the service rather than the
		// server's upload, so it has no passed test; setUsed must refuse it and leave it
		// STATUS_UNUSED.
		Long id = service.addDecisionTable(new AddDecisionTableParameter(RULE + "Untested", file, "untested", "Test", "Test"))
				.getIdDecisionTable();
		try {
			server.setUsed(id, true);
			fail("untested table used");
		} catch (AppBizException e) {
		}
		assertEquals(DecisionTable.STATUS_UNUSED, status(id));
	}
}
