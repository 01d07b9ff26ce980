/*
 * Transactional Spring integration test of the OpenRules-backed rule service and the
 * decision-table service. testUsed follows one table from upload through test success and in-use
 * status, and runs the rule before and after a newer version is saved. testRuleActionNoCache runs
 * the rule from a local file. testCacheFolderSetting builds its own service and checks that
 * updateRule writes the rule file under the configured cache folder. Every test relies on Test.xls
 * next to this class and on the file-share client.
 */
package steel.share.decisiontable.test;

import fshare.FileInfo;
import fshare.client.CreateFileRequest;
import fshare.client.FShareClient;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import junit.framework.Assert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit38.AbstractTransactionalJUnit38SpringContextTests;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import steel.base.AppBizException;
import steel.share.decisiontable.impl.DecisionTableRuleServiceUseOpenRuleImpl;
import steel.share.decisiontable.inf.AddDecisionTableParameter;
import steel.share.decisiontable.inf.DecisionTableRuleService;
import steel.share.decisiontable.inf.DecisionTableService;
import steel.share.decisiontable.model.DecisionTable;
import steel.util.DateUtil;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml","classpath:steel/config/spring/jmsSMQContext.xml" })
public class DecisionTableRuleServiceUseOpenRuleImplIntegrateTest extends AbstractTransactionalJUnit38SpringContextTests {

	private static final String DECISION_TABLE_FILE = DecisionTableRuleServiceUseOpenRuleImplIntegrateTest.class.getResource("Test.xls").getPath();
	private static final String DECISION_TABLE_TEST = "Test";
	private static final String DECISION_TABLE_OPER = "Test";
	private static final String DECISION_TABLE_MEMO = "Test";

	private DecisionTableRuleService		decisionTableRuleService;
	private DecisionTableService		decisionTableService;
	private FShareClient	fshareClient;

	@Test
	public void testUsed() throws AppBizException {

		File file = new File(DECISION_TABLE_FILE);
		CreateFileRequest request = new CreateFileRequest();
		request.setExpiredTime(DateUtil.rollDate(new Date(), Calendar.DATE, 1));
		request.setDeleteAfterRead(false);
		FileInfo fi = fshareClient.uploadFile(request, file);
		// A freshly uploaded table starts as STATUS_UNUSED.
		DecisionTable dt = decisionTableService.uploadRuleFile(DECISION_TABLE_TEST, fi.getVirtualFilePath(), DECISION_TABLE_OPER, DECISION_TABLE_MEMO);
		Assert.assertEquals(DecisionTable.STATUS_UNUSED, dt.getStatus());
		
		// Reporting a passed test moves the table to STATUS_TEST_SUCCESS; the table is reloaded to
		// see the stored status.
		decisionTableService.setTestStatus(dt.getIdDecisionTable(), true);
		dt = decisionTableService.getDecisionTable(dt.getIdDecisionTable());
		Assert.assertEquals(DecisionTable.STATUS_TEST_SUCCESS, dt.getStatus());
		
		decisionTableService.setUsed(dt.getIdDecisionTable());
		Assert.assertEquals(DecisionTable.STATUS_USED, dt.getStatus());

		// Loads the rule into the rule service, keyed by table name and versioned by the update
		// time in milliseconds, before ruleAction can use it.
		decisionTableRuleService.updateRule(dt.getDecisionTableName(), dt.getUpdateTime().getTime(), dt.getVfPath());
		StringBuilder sb = new StringBuilder();
		Object[] params = { sb };
		// Runs method Test of rule Test with the StringBuilder as its only argument; the result
		// must be a Boolean true.
		Object flag1 = decisionTableRuleService.ruleAction(DECISION_TABLE_TEST, DECISION_TABLE_TEST, params);
		System.out.println("before update:" + flag1);
		Assert.assertTrue((Boolean) flag1);
		
		//修改表
		saveTestDecisionTable();
		Object flag2 = decisionTableRuleService.ruleAction(DECISION_TABLE_TEST, DECISION_TABLE_TEST, params);
		System.out.println("after update:" + flag2);
		Assert.assertTrue((Boolean) flag2);
		
		//置为非生效
		decisionTableService.setUnUsed(dt.getIdDecisionTable());
		Assert.assertEquals(DecisionTable.STATUS_TEST_SUCCESS, dt.getStatus());
		
	}

	@Test
	public void testRuleActionNoCache() throws AppBizException {

		File file = new File(DECISION_TABLE_FILE);
		StringBuilder sb = new StringBuilder();
		
		// Runs the rule straight from the file path, so neither an upload nor updateRule is needed
		// first.
		boolean response = (Boolean) decisionTableRuleService.ruleActionNoCache(file.getPath(), DECISION_TABLE_TEST, new Object[] { sb });
		System.out.println("result=" + response);
		System.out.println("test info=" + sb);
		Assert.assertTrue(response);
	}
	
	@Test
	public void testCacheFolderSetting() throws AppBizException {
		// Built outside Spring, with only the file-share client and cache folder set, so
		// updateRule can be checked apart from the context.
		DecisionTableRuleServiceUseOpenRuleImpl service = new DecisionTableRuleServiceUseOpenRuleImpl();
		service.setFshareClient(fshareClient);
		service.setCacheFolder("/target/ruleCacheFolder/");
		CreateFileRequest request = new CreateFileRequest();
		request.setExpiredTime(DateUtil.rollDate(new Date(), Calendar.DATE, 1));
		// The same time value is passed to updateRule and used in the expected file name.
		long time = System.currentTimeMillis();
		service.updateRule("cacheFolderRule", time, fshareClient.uploadFile(request, new File(DECISION_TABLE_FILE)).getVirtualFilePath());
		// The expected file is the rule name, two underscores, the time and .xls under
		// target/ruleCacheFolder of the working directory; for example, time 5000 gives
		// cacheFolderRule__5000.xls.
		Assert.assertTrue(new File(System.getProperty("user.dir"), "target/ruleCacheFolder/cacheFolderRule__" + time + ".xls").exists());
	}

	// Adds a new table version from the local file, marks its test as passed and puts it in use,
	// in the order the status checks in testUsed show.
	private DecisionTable saveTestDecisionTable() throws AppBizException {

		String ruleName = DECISION_TABLE_TEST;
		String tmpFilePath = DECISION_TABLE_FILE;
		// The virtual path given here is just the rule name.
		String vfPath = DECISION_TABLE_TEST;

		DecisionTable decisionTable = decisionTableService.addDecisionTable(new AddDecisionTableParameter(ruleName, new File(tmpFilePath), vfPath, DECISION_TABLE_OPER, DECISION_TABLE_MEMO));
		decisionTableService.setTestStatus(decisionTable.getIdDecisionTable(), true);
		decisionTableService.setUsed(decisionTable.getIdDecisionTable());
		return decisionTable;
	}

	@Autowired
	public void setDecisionTableRuleService(DecisionTableRuleService decisionTableRuleService) {
		this.decisionTableRuleService = decisionTableRuleService;
	}

	@Autowired
	public void setDecisionTableService(DecisionTableService decisionTableService) {
		this.decisionTableService = decisionTableService;
	}

	@Autowired
	public void setFshareClient(FShareClient fshareClient) {
		this.fshareClient = fshareClient;
	}

}
