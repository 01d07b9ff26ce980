/*
 * Keeps each rule's current version as a local file named rule name, "__", update time and ".xls"
 * in a folder under the working directory, and builds engines from those files. updateCache reuses
 * a file that already exists for that version; otherwise it deletes the rule's other files and
 * downloads the new one through the share client. On a map miss, getRuleCartSync loads a matching
 * file from the folder, so rules downloaded in an earlier run can be used before any update
 * arrives.
 */
package steel.share.decisiontable.impl;

import com.openrules.ruleengine.OpenRulesEngine;

import fshare.NotFoundFileException;
import fshare.client.FShareClient;

import java.io.File;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

import steel.base.AppBizException;

public class DecisionTableRuleServiceUseOpenRuleImpl extends
		AbstractDecisionTableRuleServiceUseOpenRules {
	private static final String SUFFIX = ".xls";
	private static final String FILE_SPLIT = "__";
	private static Logger logger = Logger
			.getLogger(DecisionTableRuleServiceUseOpenRuleImpl.class);
	
	private String rootPath;
	/**
	 * The value is appended to user.dir as is, so it needs leading and trailing separators.
	 */
	private String cacheFolder = "/cacheFolder/";
	
	public DecisionTableRuleServiceUseOpenRuleImpl(){
		// The folder is resolved here and again by setCacheFolder.
		rootPath = System.getProperty("user.dir") + cacheFolder;
		File f = new File(rootPath);
		if (!f.mkdirs()){
			logger.error("Make dir failed.");
		}
		logger.info("rootPath===" + rootPath);
	}

	@Override
	protected String updateCache(String ruleName, long updateTime,
			String vfPath) throws AppBizException {
		// Example: rule "fee" with update time 1700 is stored as rootPath + "fee__1700.xls".
		File fDst = new File(rootPath + ruleName + FILE_SPLIT + updateTime + SUFFIX);
		if (fDst.exists()){
			return fDst.getPath();
		}
		// Other versions are removed before the download, so a failed download leaves no file for
		// this rule.
		deleteCache(ruleName);
		try {
			fshareClient.downloadFile(vfPath, fDst);
		} catch (NotFoundFileException e) {
			throw new AppBizException(e);
		}
		return fDst.getPath();
	}
	/**
	 * 清除该规则在本地缓存目录中的所有版本文件。
	 */
	@Override
	protected void deleteCache(String ruleName) throws AppBizException {
		File f = new File(rootPath);
		for (File eachFile : f.listFiles()) {
			// Only names that split into exactly two parts count; a rule name containing "__"
			// gives more parts, so its files are skipped.
			String[] strs = eachFile.getName().split(FILE_SPLIT);
			if (strs.length != 2) {
				continue;
			}
			if (strs[0].equals(ruleName)){
				FileUtil.deleteFile(eachFile);
			}
		}
	}

	@Override
	protected synchronized RuleCart getRuleCartSync(String ruleName) {
		RuleCart ruleCart = ruleCache.get(ruleName);
		if (ruleCart == null) {
			File f = new File(rootPath);
			// The first matching file found is loaded; updateCache deletes other versions before
			// downloading, so one file per rule is expected.
			for (File eachFile : f.listFiles()) {
				String[] strs = eachFile.getName().split(FILE_SPLIT);
				if (strs.length != 2) {
					continue;
				}
				if (!strs[0].equals(ruleName)){
					continue;
				}
				final OpenRulesEngine ore = createOpenRulesEngine(eachFile.getPath(), getDefaultFilePrefix());

				ruleCart = new RuleCart();
				ruleCart.ruleEngine = ore;
				// Example: "fee__1700.xls" gives strs[1] = "1700.xls"; cutting the four suffix
				// characters leaves 1700.
				ruleCart.lastModified = Long.valueOf(strs[1].substring(0, strs[1].length()
						- SUFFIX.length()));
				ruleCache.put(ruleName, ruleCart);
				return ruleCart;
			}
		}
		return ruleCart;
	}

	/**
	 * Resolves rootPath again and creates the folder, since the constructor already used the
	 * default folder.
	 */
	public void setCacheFolder(String cacheFolder){
		this.cacheFolder = cacheFolder;
		rootPath = System.getProperty("user.dir") + cacheFolder;
		new File(rootPath).mkdirs();
	}

	@Override
	@Autowired
	public void setFshareClient(FShareClient fshareClient) {
		this.fshareClient = fshareClient;
	}
}
