/*
 * Spring-wired integration test of the decision-table client against the running services.
 * testClient uploads Test.xls to the file-share service and registers it as a decision table. It
 * then marks the table as in use and registers this client for it, and after that times 1000
 * remote rule calls. testRunLocalRule runs the same rule straight from the local file, with no
 * upload. The file-share client and the table client are injected by Spring; the server is
 * injected through @Mdpwired.
 */
package steel.share.decisiontable.test;

import fshare.FileInfo;
import fshare.client.CreateFileRequest;
import fshare.client.FShareClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import junit.framework.Assert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import steel.base.AppBizException;
import steel.share.decisiontable.client.DecisionTableClient;
import steel.share.decisiontable.inf.AddDecisionTableRequest;
import steel.share.decisiontable.inf.DecisionTableServer;
import steel.share.decisiontable.model.DecisionTable;
import steel.spring.mdp.annotation.Mdpwired;
import steel.util.DateUtil;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContextDecisionTableClient.xml","classpath:steel/config/spring/jmsSMQContext.xml" })
public class DecisionTableClientImplIntegrateTest {
	
	
	// Resolves Test.xls from the classpath next to this class; the class fails to load if the
	// resource is absent.
	private static final String DECISION_TABLE_FILE = DecisionTableClientImplIntegrateTest.class.getResource("Test.xls").getPath();
	private static final String DECISION_TABLE_TEST = "Test";
	private static final String DECISION_TABLE_OPER = "Test";
	private static final String DECISION_TABLE_MEMO = "Test";

	
	private DecisionTableServer		decisionTableServer;
	private DecisionTableClient		decisionTableClient;
	private FShareClient	fshareClient;

	
	@Test
	public void testClient() throws AppBizException {

		File file = new File(DECISION_TABLE_FILE);
		CreateFileRequest request = new CreateFileRequest();
		// The uploaded file expires one day from now, which leaves time for the steps that follow.
		request.setExpiredTime(DateUtil.rollDate(new Date(), Calendar.DATE, 1));
		// The file is kept after it is read, so it stays available after a read.
		request.setDeleteAfterRead(false);
		FileInfo fi = fshareClient.uploadFile(request, file);

		AddDecisionTableRequest adtRequest = new AddDecisionTableRequest();
		adtRequest.setRuleName(DECISION_TABLE_TEST);
		adtRequest.setOper(DECISION_TABLE_OPER);
		adtRequest.setMemo(DECISION_TABLE_MEMO);
		// Links the new table to the uploaded file through its virtual path on the file-share
		// service.
		adtRequest.setVfPath(fi.getVirtualFilePath());
		DecisionTable dt = decisionTableServer.uploadDecisionTable(adtRequest);
		// The table must be in use and the client registered before runRule can run the rule by
		// name.
		decisionTableServer.setUsed(dt.getIdDecisionTable(), true);
		
		List<String> ruleNames = new ArrayList<String>();
		ruleNames.add(DECISION_TABLE_TEST);
		String sourceId = "test";
		decisionTableServer.registClient(ruleNames, sourceId);
		
		// Runs the rule 1000 times and prints the total elapsed milliseconds, so the figure covers
		// every call.
		int count = 1000;
		long begin = System.currentTimeMillis();
		for (int i = 0; i < count; i++) {
			StringBuilder testInfo = new StringBuilder();
			// Each call gets a fresh StringBuilder as its single fact.
			Object[] facts = { testInfo };
			// Both rule name and method name are Test; the result is cast to Boolean, so a null
			// result would throw.
			boolean success = (Boolean) decisionTableClient.runRule(DECISION_TABLE_TEST, DECISION_TABLE_TEST, facts);
			Assert.assertTrue(success);
		}
		long end = System.currentTimeMillis();
		System.out.println("invoke time:" + count + "\tspare time:" + (end - begin) + "ms");

	}
	
	@Test
	public void testRunLocalRule() throws AppBizException {

		StringBuilder testInfo = new StringBuilder();
		Object[] facts = { testInfo };
		// Loads the rule from the local file path instead of from the registered table.
		boolean success = (Boolean) decisionTableClient.runLocalRule(DECISION_TABLE_FILE, DECISION_TABLE_TEST, facts);
		Assert.assertTrue(success);

	}
	
	@Autowired
	public void setFshareClient(FShareClient fshareClient) {
		this.fshareClient = fshareClient;
	}

	@Autowired
	public void setDecisionTableClient(DecisionTableClient decisionTableClient) {
		this.decisionTableClient = decisionTableClient;
	}

	@Mdpwired
	public void setDecisionTableServer(DecisionTableServer decisionTableServer) {
		this.decisionTableServer = decisionTableServer;
	}

}
