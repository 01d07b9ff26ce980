/*
 * Keeps rule contents in CacheDataSource.cache, keyed by rule name, instead of on disk.
 * updateCache streams the file from the share client into that cache with its update time and
 * returns the rule name. The "cache:" prefix is then added, and OpenRulesEngineEx is given that
 * path. getRuleCartSync is not overridden, so on a map miss ruleAction only waits for an
 * updateRule call to fill the entry.
 */
package steel.share.decisiontable.impl;

import com.openrules.ruleengine.OpenRulesEngine;

import fshare.NotFoundFileException;
import fshare.client.FileInHandler;

import org.openl.OpenL;

import steel.base.AppBizException;
import steel.share.decisiontable.openrules.CacheDataSource;
import steel.share.decisiontable.openrules.OpenRulesEngineEx;

public class DecisionTableRuleServiceUseOpenRuleWithCacheDataSourceImpl extends AbstractDecisionTableRuleServiceUseOpenRules {

	@Override
	protected String updateCache(String ruleName, long updateTime, String vfPath) throws AppBizException {
		try {
			FileInHandler fih = fshareClient.openFile(vfPath);
			CacheDataSource.cache.add(ruleName, fih.getIn(), updateTime);
		} catch (NotFoundFileException e) {
			throw new AppBizException(e);
		}
		return ruleName;
	}

	@Override
	protected void deleteCache(String ruleName) throws AppBizException {
		CacheDataSource.cache.del(ruleName);
	}
	
	@Override
	protected String getDefaultFilePrefix(){
		// Example: rule "fee" is opened as "cache:fee".
		return "cache:";
	}
	
	@Override
	protected OpenRulesEngine createOpenRulesEngineInstance(String fpath) {
		if (autoCleanupOpenRulesCache) {
			OpenL.reset();
		}
		OpenRulesEngine ore = new OpenRulesEngineEx(fpath);
		ore.setCheckRuleUpdates(false);
		return ore;
	}
}
