/*
 * Runs named OpenRules decision tables from a map of prebuilt engines, leaving where each rule
 * file is stored to subclasses. updateRule has the subclass store a newer version through
 * updateCache, prefixes the path it returns, builds an engine and replaces the map entry, and
 * deleteRule drops the entry and then the stored copy. ruleAction reads the map and on a miss
 * calls getRuleCartSync before invoking the named rule method with the facts. ruleActionNoCache
 * builds a new engine on every call and leaves the map alone. The map-changing methods and
 * getRuleCartSync all lock on the service instance.
 */
package steel.share.decisiontable.impl;

import com.openrules.ruleengine.OpenRulesEngine;

import fshare.client.FShareClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.openl.OpenL;
import org.springframework.beans.factory.annotation.Autowired;

import steel.base.AppBizException;
import steel.share.decisiontable.inf.DecisionTableRuleService;

public abstract class AbstractDecisionTableRuleServiceUseOpenRules implements DecisionTableRuleService {
	private static final String TIMEPATTERN = "yyyyMMddHHmmss";
	private static Logger logger = Logger.getLogger(AbstractDecisionTableRuleServiceUseOpenRules.class);
	
	/**
	 * Keyed by rule name. Writes happen in synchronized methods; ruleAction reads without the lock
	 * first, which a concurrent map allows, and falls back to getRuleCartSync on a miss.
	 */
	protected Map<String, RuleCart> ruleCache = new ConcurrentHashMap<String, RuleCart>();
	
	/**
	 * Pairs a built engine with the update time of the version it was loaded from; updateRule
	 * compares incoming times against lastModified.
	 */
	protected static class RuleCart {
		//TODO: it's better to wrap the ruleEngine
		public OpenRulesEngine ruleEngine;
		public long lastModified;
	}
	
	
	protected FShareClient fshareClient;
	/**
	 * When true, OpenL.reset() is called before each engine is built.
	 */
	protected boolean autoCleanupOpenRulesCache = true;

	@Override
	public Object ruleAction(String ruleName, String method, Object[] facts) throws AppBizException {
		RuleCart ruleCart = ruleCache.get(ruleName);
		if (ruleCart == null) {
			ruleCart = getRuleCartSync(ruleName);
			if (ruleCart == null) { // 最多重试3次, 每次间隔1秒
				int count = 0;
				// In the worst case there is the first call plus three retries, so about three
				// seconds of sleeping pass before the exception below.
				while ( count < 3 && ruleCart == null) {
					logger.info("wait for getRuleCartSync:" + count);
					try {
						Thread.sleep(1000l);
					}
					catch (InterruptedException e) {
						// An interrupt stops the waiting at once and is raised as a business
						// exception.
						throw new AppBizException(e);
					}
					ruleCart = getRuleCartSync(ruleName);
					count++;
				}
			}
			if (ruleCart == null){
				throw new AppBizException("ruleAction failed", "Local ruleFile does not exists,ruleName=" + ruleName);
			}
		}
		String updateTime = formatDate(ruleCart.lastModified);
		logger.info("run action,updateTime=" + updateTime);
		final OpenRulesEngine ore = ruleCart.ruleEngine;
		return runMethod(method, facts, ore);
	}


	@Override
	public Object ruleActionNoCache(String fpath, String method, Object[] facts) throws AppBizException {
		// No map entry is read or written, so the file is parsed again on every call.
		OpenRulesEngine ore = createOpenRulesEngine(fpath, getNoCacheFilePrefix());
		return runMethod(method, facts, ore);
	}
	
	@Override
	public String formatDate(long time){
		Date dtTime = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat(TIMEPATTERN);
		return sdf.format(dtTime);
	}

	@Override
	public synchronized void updateRule(String ruleName, long updateTime, String vfPath) throws AppBizException {
		RuleCart ruleCart = ruleCache.get(ruleName);
		// An equal time also skips, so a repeated update does nothing: with 100 cached, an update
		// at 100 returns here and one at 101 rebuilds.
		if (ruleCart != null && updateTime <= ruleCart.lastModified) {
			logger.info("no need to updateRule ruleName=" + ruleName);
			return;
		}
		logger.info("begin updateRule ruleName=" + ruleName);
		RuleCart ruleCartNew = new RuleCart();
		// The subclass stores the rule and returns the path or key the engine will read; the
		// prefix is added only if it is missing.
		String rulePath = updateCache(ruleName, updateTime, vfPath);
		OpenRulesEngine ore = createOpenRulesEngine(rulePath, getDefaultFilePrefix());
		ruleCartNew.ruleEngine = ore;
		ruleCartNew.lastModified = updateTime;
		// The cart is complete before it is put, so a lock-free read in ruleAction gets either the
		// old engine or the new one.
		ruleCache.put(ruleName, ruleCartNew);
		logger.info("end updateRule ruleName=" + ruleName);
	}

	@Override
	public synchronized void deleteRule(String ruleName) throws AppBizException {
		if (ruleCache.containsKey(ruleName)) {
			ruleCache.remove(ruleName);
		}
		// Runs even when nothing was cached, so stored copies without a map entry are also
		// removed.
		deleteCache(ruleName);
	}
	
	protected abstract String updateCache(String ruleName, long updateTime, String vfPath)
			throws AppBizException;
	protected abstract void deleteCache(String ruleName) throws AppBizException;
	
	protected String getNoCacheFilePrefix() {
		return "file:";
	}
	
	protected String getDefaultFilePrefix(){
		return "file:";
	}
	
	/**
	 * This version only reads the map again under the lock, so a miss is filled only once a
	 * concurrent updateRule finishes; subclasses may load from storage instead.
	 */
	protected synchronized RuleCart getRuleCartSync(String ruleName) throws AppBizException {
		return ruleCache.get(ruleName);
	}

	protected OpenRulesEngine createOpenRulesEngineInstance(String fpath) {
		if (autoCleanupOpenRulesCache) {
			OpenL.reset();
		}
		OpenRulesEngine ore = new OpenRulesEngine(fpath);
		// Rule changes reach the engine only by building a new one in updateRule.
		ore.setCheckRuleUpdates(false);
		return ore;
	}

	protected OpenRulesEngine createOpenRulesEngine(String fpath, String prefix) {
		// Example: "/tmp/a.xls" with "file:" becomes "file:/tmp/a.xls", while "file:/tmp/a.xls" is
		// passed on unchanged.
		if (!fpath.startsWith(prefix)) {
			fpath = prefix + fpath;
		}
		return createOpenRulesEngineInstance(fpath);
	}

	private Object runMethod(String method, Object[] facts, OpenRulesEngine ore) {
		// Null facts become an empty array, so a rule method with no arguments can be run.
		if (facts == null) {
			facts = new Object[0];
		}
		return ore.run(method, facts);
	}

	/**
	 * 是否自动清理OpenRulesEngine产生的缓存
	 * 
	 * @param autoCleanupOpenRulesCache
	 */
	public void setAutoCleanupOpenRulesCache(boolean autoCleanupOpenRulesCache) {
		this.autoCleanupOpenRulesCache = autoCleanupOpenRulesCache;
	}

	@Autowired
	public void setFshareClient(FShareClient fshareClient) {
		this.fshareClient = fshareClient;
	}
}
