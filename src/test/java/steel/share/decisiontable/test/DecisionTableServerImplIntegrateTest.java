/*
 * Integration tests that drive DecisionTableServer against a Spring context built from the
 * application and JMS XML configurations, with the server and the FShare client injected through
 * the autowired setters. testServer runs the full path: upload a spreadsheet to FShare, register
 * it with the server by its virtual file path, find it by name, reload it by id, then switch its
 * used flag off and on while checking the status. The other two tests only call batch operations
 * and pass as long as no AppBizException is thrown.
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
import steel.dao.hibernate.QueryResult;
import steel.share.decisiontable.inf.AddDecisionTableRequest;
import steel.share.decisiontable.inf.DecisionTableServer;
import steel.share.decisiontable.model.DecisionTable;
import steel.share.decisiontable.model.QueryDecisionTableCond;
import steel.util.DateUtil;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml",
        "classpath:steel/config/spring/jmsSMQContext.xml" })
public class DecisionTableServerImplIntegrateTest extends AbstractTransactionalJUnit38SpringContextTests {
    // Resolved from Test.xls next to this class on the test classpath; if that resource is absent,
    // getResource returns null and class initialization fails with a NullPointerException.
    private static final String DECISION_TABLE_FILE = DecisionTableServerImplIntegrateTest.class.getResource(
            "Test.xls").getPath();
    private static final String DECISION_TABLE_TEST = "Test";
    private static final String DECISION_TABLE_OPER = "Test";
    private static final String DECISION_TABLE_MEMO = "Test";

    private DecisionTableServer decisionTableServer;

    private FShareClient fshareClient;

    @Test
    public void testNotifyAllUnResponseClient() throws AppBizException {
        decisionTableServer.notifyAllUnResponseClient();
    }

    @Test
    public void testAutoStartDecisionTable() throws AppBizException {
        decisionTableServer.autoStartDecisionTable();
    }

    @Test
    public void testServer() throws AppBizException, InterruptedException {
        File file = new File(DECISION_TABLE_FILE);
        CreateFileRequest request = new CreateFileRequest();
        // The file expires one day after upload and is not deleted on first read, so the server
        // can still fetch it after this test hands over its virtual path.
        request.setExpiredTime(DateUtil.rollDate(new Date(), Calendar.DATE, 1));
        request.setDeleteAfterRead(false);
        FileInfo fi = fshareClient.uploadFile(request, file);

        AddDecisionTableRequest adtRequest = new AddDecisionTableRequest();
        adtRequest.setRuleName(DECISION_TABLE_TEST);
        adtRequest.setOper(DECISION_TABLE_OPER);
        adtRequest.setMemo(DECISION_TABLE_MEMO);
        // The server receives only the FShare virtual path, never the local file.
        adtRequest.setVfPath(fi.getVirtualFilePath());
        decisionTableServer.uploadDecisionTable(adtRequest);

        QueryDecisionTableCond cond = new QueryDecisionTableCond();
        cond.setDecisionTableName(DECISION_TABLE_TEST);
        // At least one table named Test must exist after the upload for the count assertion to
        // pass.
        QueryResult<DecisionTable> result = decisionTableServer
                .queryDecisionTableForResult(cond, 0, -1);
        Assert.assertTrue(result.getCount() > 0);

        DecisionTable dt = decisionTableServer.getDecisionTable(result.getElements().get(0).getIdDecisionTable());
        Assert.assertNotNull(dt);

        // Both status assertions read the dt instance loaded before setUsed, so they depend on
        // setUsed changing that same object. Turning the flag off is expected to leave
        // STATUS_TEST_SUCCESS, and turning it on to give STATUS_USED.
        decisionTableServer.setUsed(dt.getIdDecisionTable(), false);
        Assert.assertEquals(DecisionTable.STATUS_TEST_SUCCESS, dt.getStatus());

        decisionTableServer.setUsed(dt.getIdDecisionTable(), true);
        Assert.assertEquals(DecisionTable.STATUS_USED, dt.getStatus());
    }

    @Autowired
    public void setFshareClient(final FShareClient fshareClient) {
        this.fshareClient = fshareClient;
    }

    @Autowired
    public void setDecisionTableServer(final DecisionTableServer decisionTableServer) {
        this.decisionTableServer = decisionTableServer;
    }
}
