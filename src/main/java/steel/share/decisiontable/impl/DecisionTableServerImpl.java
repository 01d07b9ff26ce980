/*
 * Coordinates decision tables with the client sources that use them: it accepts uploads, switches
 * a table in or out of use, keeps DecisionTableRegister rows per rule name and source, and pushes
 * UpdateRuleRequest messages through DecisionTableClientReceiver. Status changes go through
 * DecisionTableService, after which notifyAllClient or notifyClient informs the affected
 * registered clients. Each push stamps notifyTime and clears responseTime on the register row;
 * completeUpdate stamps responseTime once the client reports success, and
 * notifyAllUnResponseClient re-sends to rows still unanswered after delayInterval minutes.
 * autoStartDecisionTable promotes scheduled tables whose activeTime has passed.
 */
package steel.share.decisiontable.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

import steel.base.AppBizException;
import steel.base.AppRTException;
import steel.dao.hibernate.QueryResult;
import steel.share.decisiontable.client.DecisionTableClientReceiver;
import steel.share.decisiontable.client.UpdateRuleRequest;
import steel.share.decisiontable.dao.DecisionTableRegisterDao;
import steel.share.decisiontable.inf.AddDecisionTableRequest;
import steel.share.decisiontable.inf.DecisionTableRuleService;
import steel.share.decisiontable.inf.DecisionTableServer;
import steel.share.decisiontable.inf.DecisionTableService;
import steel.share.decisiontable.model.DecisionTable;
import steel.share.decisiontable.model.DecisionTableRegister;
import steel.share.decisiontable.model.QueryDecisionTableCond;
import steel.share.decisiontable.model.QueryDecisionTableRegisterCond;
import steel.spring.mdp.annotation.MdpService;
import steel.spring.mdp.annotation.Mdpwired;
import steel.util.StringUtil;

@MdpService(serviceInterfaceClass = DecisionTableServer.class)
public class DecisionTableServerImpl implements DecisionTableServer {
	
	/**
	 * Rule method run by testDecisionTable unless setTestMethodName overrides it.
	 */
	private static final String DEFAULT_TEST_METHOD = "Test";
	
	private static final int  DEFAULT_DELAY_INTERVAL = 10;
	
	private static final Logger logger = Logger.getLogger(DecisionTableServerImpl.class);
	
	private DecisionTableRegisterDao decisionTableRegisterDao ;
	
	private DecisionTableService decisionTableService;
	
	private DecisionTableRuleService decisionTableRuleService;
	
	/**
	 * Outbound channel to clients; every UpdateRuleRequest built in notifyClient goes through it.
	 */
	private DecisionTableClientReceiver decisionTableClientReceiver;
	
	private String testMethodName = DEFAULT_TEST_METHOD;
	
	/**
	 * Grace period before notifyAllUnResponseClient re-sends an unanswered notification;
	 * setDelayInterval overrides the default.
	 */
	private int delayInterval = DEFAULT_DELAY_INTERVAL; //UNIT:Minute
	
	/**
	 * Both service calls run in one transaction, so an AppBizException from either rolls back the
	 * new table. Setting the test status lets the new table be scheduled with setActiveTime or
	 * made used, which reject untested tables.
	 */
	@Transactional(rollbackFor = AppBizException.class)
	public DecisionTable uploadDecisionTable(AddDecisionTableRequest request)
			throws AppBizException {
		DecisionTable dt =  decisionTableService.uploadRuleFile(
				request.getRuleName(), 
				request.getVfPath(),
				request.getOper(), request.getMemo());
		
		//The decision table is marked as tested successfully without running a test
		boolean isSuccess = true;
		decisionTableService.setTestStatus(dt.getIdDecisionTable(), isSuccess);
		return dt;
	}

	/**
	 * Pass-through to the service; first and max are widened to long.
	 */
	public QueryResult<DecisionTable> queryDecisionTableForResult(
			QueryDecisionTableCond cond, int first, int max) {
		return decisionTableService.queryDecisionTableForResult(cond, first, max);
	}

	/**
	 * Changes the status, then reloads the table so the pushed request carries the new status and,
	 * after setUsed, its refreshed updateTime. Every registered client of the rule is notified,
	 * with used=false when the table was taken out of use.
	 */
	@Transactional(rollbackFor = AppBizException.class)
	public void setUsed(Long idDecisionTable, boolean isUsed)
			throws AppBizException {
		if(isUsed) {
			decisionTableService.setUsed(idDecisionTable);
		} else {
			decisionTableService.setUnUsed(idDecisionTable);
		}
		
		DecisionTable dt =  decisionTableService.getDecisionTable(idDecisionTable);
		
		notifyAllClient(dt);
	}

	public DecisionTable getDecisionTable(Long idDecisionTable) {
		return decisionTableService.getDecisionTable(idDecisionTable);
	}
	
	/**
	 * Reconciles the source's registrations with ruleNames and pushes each rule's current used
	 * table. Example: source S registered for r1 and r2 calls with [r2, r3]; the r1 row is
	 * deleted, r2 is reactivated, an r3 row is added, and S is notified for r2 and r3 where a used
	 * table exists. An empty ruleName or sourceId raises AppRTException.
	 */
	@Transactional(rollbackFor = AppBizException.class)
	public List<UpdateRuleRequest> registClient(List<String> ruleNames,
			String sourceId) throws AppBizException {
		
		//First step,release client hook automatically
		QueryDecisionTableRegisterCond cond = new QueryDecisionTableRegisterCond();
		cond.setSourceId(sourceId);
		List<DecisionTableRegister> decisionTableRegisterList = decisionTableRegisterDao.query(cond,0L,-1L);
		for(DecisionTableRegister eachDecisionTableRegister : decisionTableRegisterList){
			// Rows for rules the client no longer lists are removed, so notifyAllClient stops
			// pushing those rules to it.
			if(!ruleNames.contains(eachDecisionTableRegister.getRuleName())) {
				decisionTableRegisterDao.delete(eachDecisionTableRegister);
			}
		}

		//Second step,send latest version information
		List<UpdateRuleRequest> listUpdateRuleRequest = new ArrayList<UpdateRuleRequest>();
		for(String ruleName : ruleNames) {
			if(StringUtil.isEmpty(ruleName) || StringUtil.isEmpty(sourceId)) {
				throw new AppRTException("Registclient failed", 
					"Rulename or sourceId cannot be empty.");
			}
			DecisionTableRegister dtr = getDecisionTableRegister(ruleName,sourceId);
			
			if(dtr == null) {
				dtr = new DecisionTableRegister();
				dtr.setRuleName(ruleName);
				dtr.setSourceId(sourceId);
				// Status 1 is the value notifyAllClient filters on, so this row receives future
				// pushes for the rule.
				dtr.setStatus(1);
				decisionTableRegisterDao.add(dtr);
			} else {
				dtr.setStatus(1);
			}
			// Pushes the table in use, so a newer unused upload does not make the client drop the rule.
			DecisionTable dt = decisionTableService.getUsedDecisionTable(ruleName);
			// With no used table nothing is pushed and the row keeps its previous notify and
			// response times.
			if(dt == null) {
				logger.warn("Rule does not exists,ruleName:" + ruleName);
			} 
			if(dt != null) {
				notifyClient(dt, dtr);
			}
		}	
		return listUpdateRuleRequest;
	}

	/**
	 * Records the client's acknowledgement. A failed update or unknown row leaves responseTime
	 * null, so notifyAllUnResponseClient re-sends once the row's notifyTime is older than
	 * delayInterval minutes.
	 */
	public void completeUpdate(String ruleName, String sourceId, boolean success) {
		DecisionTableRegister dtr = getDecisionTableRegister(ruleName,sourceId);
		if(dtr != null && success) {
			dtr.setResponseTime(new Date());
			decisionTableRegisterDao.update(dtr);
		} 
	}

	public void notifyAllUnResponseClient() throws AppBizException {
		logger.info("notifyAllUnResponseClient begin");
		// Cutoff is now minus delayInterval minutes; with 10 and a current time of 12:30,
		// unanswered rows notified before 12:20 are selected.
		Calendar lessNotifyTime = Calendar.getInstance();
		lessNotifyTime.add(Calendar.MINUTE, -delayInterval);
		
		Object[] params = new Object[]{lessNotifyTime.getTime()};
		String hql = "from DecisionTableRegister where responseTime is null and notifyTime < ?";
		List<DecisionTableRegister> list = decisionTableRegisterDao.findByHql(hql,params);
		
		for(DecisionTableRegister eachDecisionTableRegister : list) {
			if(eachDecisionTableRegister.getResponseTime() == null) {
				DecisionTable eachDecisionTable = 
					decisionTableService.getUsedDecisionTable(eachDecisionTableRegister.getRuleName());
				// A rule with no used table is skipped; its row stays unanswered and is picked up
				// again on the next run.
				if(eachDecisionTable == null) {
					logger.warn("Rule not used,ruleName:" + eachDecisionTableRegister.getRuleName());
					continue;
				}
				logger.warn("notifyAllUnResponseClient,IdDecisionTableRegister:" 
						+ eachDecisionTableRegister.getIdDecisionTableRegister());
				// notifyClient refreshes notifyTime, so this row is not re-sent until another
				// delayInterval passes without an answer.
				notifyClient(eachDecisionTable,eachDecisionTableRegister);
			}
		}
		logger.info("notifyAllUnResponseClient end");
	}

	/**
	 * Scheduled entry point that activates AUTOSTART tables whose activeTime has been reached,
	 * using one now value for the whole pass. Because setUsed demotes the rule's current used
	 * table, when several due tables share a rule the one processed last in the activeTime
	 * ordering stays used.
	 */
	public void autoStartDecisionTable() {
		logger.info("autoStartDecisionTable begin");
		Date now = new Date();
		QueryDecisionTableCond cond = new QueryDecisionTableCond();
		cond.setStatus(DecisionTable.STATUS_AUTOSTART);
		cond.setOrders("activeTime+");
		QueryResult<DecisionTable> queryResult = queryDecisionTableForResult(cond,0,-1);
		for(DecisionTable eachDecisionTable : queryResult.getElements()) {
			autoStartDecisionTable(now, eachDecisionTable);
		}
		logger.info("autoStartDecisionTable end");
	}

	public void setActiveTime(Long idDecisionTable, Date startTime)
			throws AppBizException {
		decisionTableService.setActiveTime(idDecisionTable, startTime);
	}
	
	/**
	 * Tables whose activeTime is still ahead stay AUTOSTART for a later pass. An AppBizException
	 * is logged per table, so the remaining tables are still processed.
	 */
	private void autoStartDecisionTable(Date now, DecisionTable eachDecisionTable) {
		if(now.compareTo(eachDecisionTable.getActiveTime()) >= 0) {
			try {
				decisionTableService.setUsed(eachDecisionTable.getIdDecisionTable());
				// Reloaded after setUsed so clients receive the USED status and the new
				// updateTime.
				notifyAllClient(decisionTableService.getDecisionTable(eachDecisionTable.getIdDecisionTable()));
				
				logger.info("autoStartDecisionTable,IdDecisionTable=" + eachDecisionTable.getIdDecisionTable());
			} catch (AppBizException e) {
				logger.error("Invoke DecisionTable failure,idDecisionTable:" + eachDecisionTable.getIdDecisionTable(),e);
			}
		}
	}
	
	/**
	 * Looks up the register row matching both rule name and source; callers here treat a null
	 * result as no registration.
	 */
	private DecisionTableRegister getDecisionTableRegister(String ruleName, String sourceId) {
		QueryDecisionTableRegisterCond cond = new QueryDecisionTableRegisterCond();
		cond.setRuleName(ruleName);
		cond.setSourceId(sourceId);
		return decisionTableRegisterDao.getFirst(cond);
	}
	
	@Deprecated
	private boolean testDecisionTable(DecisionTable dt) {
		boolean success = false;
		StringBuilder testInfo = new StringBuilder();
		Object[] facts = new Object[] { testInfo };
		File fTemp = null;
		try {
			fTemp = File.createTempFile(dt.getDecisionTableName() + "_test_", ".xls");
			
			// The stream is closed before the rule reads the file so all bytes are written out.
			FileOutputStream os = null;
			try {
				os = new FileOutputStream(fTemp);
				os.write(dt.getDecisionTable());
			} finally {
				if (os != null) {
					os.close();
				}
			}
			String fpath = fTemp.getPath();
			success = (Boolean)decisionTableRuleService.ruleActionNoCache(fpath, testMethodName, facts);
		} catch (Exception e) {
			success = false;
			logger.error("testDecisionTable failed",e);
		} finally {
			FileUtil.deleteFile(fTemp);
			logger.info("testDecisionTable=====" + testInfo);
		}
		return success;
	}
	
	/**
	 * Pushes dt to every register row of its rule name with status 1; rows of that rule with
	 * another status are not notified.
	 */
	private void notifyAllClient(DecisionTable dt) throws AppBizException {
		QueryDecisionTableRegisterCond cond = new QueryDecisionTableRegisterCond();
		cond.setRuleName(dt.getDecisionTableName());
		cond.setStatus(1);
		List<DecisionTableRegister> list = decisionTableRegisterDao.query(cond,0L,-1L);
		for(DecisionTableRegister eachDtr : list) {
			notifyClient(dt,eachDtr);
		}
	}
	
	private void notifyClient(DecisionTable dt, DecisionTableRegister dtr){
		//First record was send updateRuleRequest success or failure.
		dtr.setNotifyTime(new Date());
		dtr.setResponseTime(null);
		decisionTableRegisterDao.update(dtr);
		
        //Send updateRuleRequest
		UpdateRuleRequest updateRuleRequest = new UpdateRuleRequest();
		updateRuleRequest.setSourceId(dtr.getSourceId());
		updateRuleRequest.setRuleName(dt.getDecisionTableName());
		updateRuleRequest.setVpath(dt.getVfPath());
		// Sent as epoch milliseconds, the same value getUsedDTLastModifiedTime returns for a used
		// table.
		updateRuleRequest.setUpdateTime(dt.getUpdateTime().getTime());
		// Only STATUS_USED produces used=true; test success, autostart and any other status send
		// used=false.
		if(DecisionTable.STATUS_USED == dt.getStatus()) {
			updateRuleRequest.setUsed(true);
		} else {
			updateRuleRequest.setUsed(false);
		}
		decisionTableClientReceiver.receiveUpdateRule(updateRuleRequest);
	}

	@Autowired
	public void setDecisionTableRegisterDao(
			DecisionTableRegisterDao decisionTableRegisterDao) {
		this.decisionTableRegisterDao = decisionTableRegisterDao;
	}
	
	public void setTestMethodName(String testMethodName) {
		this.testMethodName = testMethodName;
	}

	public void setDelayInterval(int delayInterval) {
		this.delayInterval = delayInterval;
	}

	@Autowired
	public void setDecisionTableService(
			DecisionTableService decisionTableService) {
		this.decisionTableService = decisionTableService;
	}

	@Autowired
	public void setDecisionTableRuleService(
			DecisionTableRuleService decisionTableRuleService) {
		this.decisionTableRuleService = decisionTableRuleService;
	}

	@Mdpwired
	public void setDecisionTableClientReceiver(
			DecisionTableClientReceiver decisionTableClientReceiver) {
		this.decisionTableClientReceiver = decisionTableClientReceiver;
	}

	
}
