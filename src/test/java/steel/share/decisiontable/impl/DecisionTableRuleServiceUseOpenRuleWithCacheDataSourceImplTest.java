/*
 * Uploads the Test.xls rule workbook to a file-share client rooted in a temporary folder. The
 * workbook is loaded under the name "inMemory" and its "Test" action is run with a StringBuilder,
 * expecting true. A second upload is given an expiry time already in the past. updateRule must
 * refuse that file with an AppBizException.
 */
package steel.share.decisiontable.impl;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fshare.client.CreateFileRequest;
import fshare.client.FShareClient;

import java.io.File;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import steel.base.AppBizException;

public class DecisionTableRuleServiceUseOpenRuleWithCacheDataSourceImplTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testRuleFromMemory() throws Exception {
		FShareClient fshareClient = new FShareClient();
		// The share's files live under the temporary folder, which the rule removes after the
		// test.
		fshareClient.setRootDir(folder.getRoot());
		File file = new File(getClass().getResource("/steel/share/decisiontable/test/Test.xls").getPath());
		String vfPath = fshareClient.uploadFile(new CreateFileRequest(), file).getVirtualFilePath();
		DecisionTableRuleServiceUseOpenRuleWithCacheDataSourceImpl service = new DecisionTableRuleServiceUseOpenRuleWithCacheDataSourceImpl();
		service.setFshareClient(fshareClient);

		service.updateRule("inMemory", 1000L, vfPath);
		// ruleAction runs "Test" from the rule loaded as "inMemory" with a single StringBuilder
		// argument, and its result is read as a Boolean.
		assertTrue((Boolean) service.ruleAction("inMemory", "Test", new Object[] { new StringBuilder() }));

		// an expired file on the share is refused
		CreateFileRequest expiring = new CreateFileRequest();
		// The expiry is one second before upload, so the stored file is expired from the start.
		expiring.setExpiredTime(new Date(System.currentTimeMillis() - 1000));
		try {
			service.updateRule("expired", 1000L, fshareClient.uploadFile(expiring, file).getVirtualFilePath());
			fail("expired file loaded");
		} catch (AppBizException e) {
		}
	}
}
