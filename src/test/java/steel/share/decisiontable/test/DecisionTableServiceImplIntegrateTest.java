/*
 * Integration tests for DecisionTableService in the same Spring context, with the service and
 * FShare client injected by autowired setters. Most tests start from addTestDecisionTable, which
 * registers Test.xls under rule name Test with vfPath also Test, then walk a table through
 * setTestStatus and setUsed before reading it back by name. testUploadRuleFile instead goes
 * through FShare and uploadRuleFile. The two update-style tests add a second table under the same
 * name with vfPath Test_UPDATE and check which record addDecisionTable returns.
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
import steel.share.decisiontable.inf.AddDecisionTableParameter;
import steel.share.decisiontable.inf.DecisionTableService;
import steel.share.decisiontable.model.DecisionTable;
import steel.share.decisiontable.model.QueryDecisionTableCond;
import steel.util.DateUtil;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml",
        "classpath:steel/config/spring/jmsSMQContext.xml" })
public class DecisionTableServiceImplIntegrateTest extends AbstractTransactionalJUnit38SpringContextTests {
    // Local path of the Test.xls classpath resource; addDecisionTable receives it as a File, while
    // uploadRuleFile only sees the FShare virtual path.
    private static final String DECISION_TABLE_FILE = DecisionTableServiceImplIntegrateTest.class.getResource(
            "Test.xls").getPath();
    private static final String DECISION_TABLE_TEST = "Test";
    private static final String DECISION_TABLE_OPER = "Test";
    private static final String DECISION_TABLE_MEMO = "Test";

    private DecisionTableService decisionTableService;
    private FShareClient fshareClient;

    @Test
    public void testUploadRuleFile() throws AppBizException {

        File file = new File(DECISION_TABLE_FILE);
        CreateFileRequest request = new CreateFileRequest();
        // The one-day expiry and no delete-after-read keep the uploaded copy readable when
        // uploadRuleFile fetches it by virtual path.
        request.setExpiredTime(DateUtil.rollDate(new Date(), Calendar.DATE, 1));
        request.setDeleteAfterRead(false);
        FileInfo fi = fshareClient.uploadFile(request, file);

        DecisionTable dt = decisionTableService.uploadRuleFile(DECISION_TABLE_TEST, fi.getVirtualFilePath(),
                DECISION_TABLE_OPER, DECISION_TABLE_MEMO);
        // A rule file just uploaded is expected to start unused, before any test or use step has
        // been applied.
        Assert.assertEquals(DecisionTable.STATUS_UNUSED, dt.getStatus());
    }

    @Test
    public void testGetValidDecisionTable() throws AppBizException {
        DecisionTable dt = addTestDecisionTable();
        // Marks the table as having passed its test before setUsed is called; getUsedDecisionTable
        // then looks it up by rule name, not by id.
        decisionTableService.setTestStatus(dt.getIdDecisionTable(), true);
        decisionTableService.setUsed(dt.getIdDecisionTable());

        DecisionTable decisionTable = decisionTableService.getUsedDecisionTable(DECISION_TABLE_TEST);
        Assert.assertEquals(DECISION_TABLE_TEST, decisionTable.getDecisionTableName());
        // vfPath was set to the rule name by addTestDecisionTable, so comparing it with
        // DECISION_TABLE_TEST is intended.
        Assert.assertEquals(DECISION_TABLE_TEST, decisionTable.getVfPath());
        Assert.assertEquals(DecisionTable.STATUS_USED, decisionTable.getStatus());
    }

    @Test
    public void testGetValidDTLastModifiedTime() throws AppBizException {
        DecisionTable dt = addTestDecisionTable();
        decisionTableService.setTestStatus(dt.getIdDecisionTable(), true);
        // Same setup as testGetValidDecisionTable, so a used table named Test exists; the returned
        // long timestamp must be positive.
        decisionTableService.setUsed(dt.getIdDecisionTable());

        long updTime = decisionTableService.getUsedDTLastModifiedTime(DECISION_TABLE_TEST);
        Assert.assertTrue(updTime > 0);
    }

    @Test
    public void testQueryDecisionTable() throws AppBizException {
        DecisionTable dt = addTestDecisionTable();
        QueryDecisionTableCond cond = new QueryDecisionTableCond();
        cond.setDecisionTableName(dt.getDecisionTableName());
        // Combines the name and STATUS_UNUSED filters, relying on the table just added matching
        // STATUS_UNUSED; the first element is then checked by name only.
        cond.setStatus(DecisionTable.STATUS_UNUSED);
        QueryResult<DecisionTable> queryResult = decisionTableService.queryDecisionTableForResult(cond, 0, -1);
        Assert.assertEquals(DECISION_TABLE_TEST, queryResult.getElements().get(0).getDecisionTableName());
    }

    @Test
    public void testAddDecisionTable() throws AppBizException {
        DecisionTable dt = addTestDecisionTable();
        Assert.assertEquals(DECISION_TABLE_TEST, dt.getDecisionTableName());
    }

    @Test
    public void testUpdateDecisionTable() throws AppBizException {
        DecisionTable dt = addTestDecisionTable();
        decisionTableService.setTestStatus(dt.getIdDecisionTable(), true);
        decisionTableService.setUsed(dt.getIdDecisionTable());

        // Adds a second table under the same rule name while the first is used; the result must
        // carry the new vfPath Test_UPDATE, not the used table's Test.
        DecisionTable dtNew = decisionTableService.addDecisionTable(new AddDecisionTableParameter(
                DECISION_TABLE_TEST, new File(DECISION_TABLE_FILE), DECISION_TABLE_TEST + "_UPDATE",
                DECISION_TABLE_OPER, DECISION_TABLE_MEMO));
        Assert.assertEquals(DECISION_TABLE_TEST + "_UPDATE", dtNew.getVfPath());
    }

    @Test
    public void testSaveDecisionTable() throws AppBizException {
        // Unlike testUpdateDecisionTable, the first table stays unused here, covering a repeat add
        // under the same name when no used version exists.
        addTestDecisionTable();
        DecisionTable dtNew = decisionTableService.addDecisionTable(new AddDecisionTableParameter(
                DECISION_TABLE_TEST, new File(DECISION_TABLE_FILE), DECISION_TABLE_TEST + "_UPDATE",
                DECISION_TABLE_OPER, DECISION_TABLE_MEMO));
        Assert.assertEquals(DECISION_TABLE_TEST + "_UPDATE", dtNew.getVfPath());
    }

    // Registers Test.xls directly from the local file under rule name Test, also passing the rule
    // name as vfPath, and returns whatever addDecisionTable returns. The argument order is rule
    // name, file, vfPath, operator, memo.
    private DecisionTable addTestDecisionTable() throws AppBizException {
        final String ruleName = DECISION_TABLE_TEST;
        final String tmpFilePath = DECISION_TABLE_FILE;
        final String vfPath = DECISION_TABLE_TEST;

        return decisionTableService.addDecisionTable(new AddDecisionTableParameter(ruleName, new File(tmpFilePath),
                vfPath, DECISION_TABLE_OPER, DECISION_TABLE_MEMO));
    }

    @Autowired
    public void setDecisionTableService(final DecisionTableService decisionTableService) {
        this.decisionTableService = decisionTableService;
    }

    @Autowired
    public void setFshareClient(final FShareClient fshareClient) {
        this.fshareClient = fshareClient;
    }
}
