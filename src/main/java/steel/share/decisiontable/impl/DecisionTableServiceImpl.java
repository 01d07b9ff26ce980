/*
 * Stores decision table files and moves each table through its status lifecycle. uploadRuleFile
 * downloads a file with FShareClient into a temp file and addDecisionTable saves its bytes as
 * STATUS_UNUSED; setTestStatus then marks it test success or failure. From test success a table
 * can be scheduled with setActiveTime as STATUS_AUTOSTART or promoted by setUsed, which demotes
 * the rule's current used tables back to test success, while setUnUsed demotes directly. Lookups
 * select by rule name and status or by updateTime ordering.
 */
package steel.share.decisiontable.impl;

import fshare.client.FShareClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

import steel.base.AppBizException;
import steel.dao.hibernate.QueryResult;
import steel.share.decisiontable.dao.DecisionTableDao;
import steel.share.decisiontable.inf.AddDecisionTableParameter;
import steel.share.decisiontable.inf.DecisionTableService;
import steel.share.decisiontable.model.DecisionTable;
import steel.share.decisiontable.model.QueryDecisionTableCond;
import steel.util.DateUtil;
import steel.util.StringUtil;

public class DecisionTableServiceImpl implements DecisionTableService {

	private DecisionTableDao decisionTableDao;

	private FShareClient fshareClient;

	public DecisionTable getDecisionTable(Long id) {
		return decisionTableDao.get(id);
	}

	/**
	 * setUsed demotes the rule's other used tables, so normally one matches; getFirst picks one if
	 * several do.
	 */
	public DecisionTable getUsedDecisionTable(String ruleName) {
		QueryDecisionTableCond cond = new QueryDecisionTableCond();
		cond.setDecisionTableName(ruleName);
		cond.setStatus(DecisionTable.STATUS_USED);
		return decisionTableDao.getFirst(cond);
	}

	public DecisionTable getLastestDecisionTable(String ruleName){
		QueryDecisionTableCond cond = new QueryDecisionTableCond();
		cond.setDecisionTableName(ruleName);
		cond.setOrders("updateTime-");
		return decisionTableDao.getFirst(cond);
	}
	
	@Override
	public long getUsedDTLastModifiedTime(String ruleName) {
		DecisionTable dt = getUsedDecisionTable(ruleName);
		if (dt == null) {
			return 0;
		}
		return dt.getUpdateTime().getTime();
	}

	public QueryResult<DecisionTable> queryDecisionTableForResult(
			QueryDecisionTableCond cond, long first, long max) {
		return decisionTableDao.queryForResult(cond, first, max);
	}

	/**
	 * Validates the rule name before opening the file, so an empty name fails with TAIS.ROUTE.002
	 * without reading anything. Read errors are wrapped under the same code, and the entity is
	 * added only after its bytes are loaded.
	 */
	@Transactional(rollbackFor = AppBizException.class)
	public DecisionTable addDecisionTable(
			AddDecisionTableParameter parameterObject) throws AppBizException {
		DecisionTable dt = new DecisionTable();
		if (StringUtil.isEmpty(parameterObject.getRuleName())) {
			throw new AppBizException("TAIS.ROUTE.002",
					"RuleName can not be empty.");
		}
		dt.setDecisionTableName(parameterObject.getRuleName());
		dt.setCreateTime(new Date());
		// updateTime starts equal to createTime and is refreshed when the table becomes used.
		dt.setUpdateTime(dt.getCreateTime());
		dt.setVfPath(parameterObject.getVfPath());
		dt.setMemo(parameterObject.getMemo());
		dt.setOper(parameterObject.getOper());
		dt.setStatus(DecisionTable.STATUS_UNUSED);

		InputStream is = null;
		try {
			is = new FileInputStream(parameterObject.getTempFile());
			byte[] b = new byte[is.available()];
			is.read(b);
			dt.setDecisionTable(b); // 将上传的决策表转成字节数组保存在pojo对象
		} catch (Exception e) {
			throw new AppBizException("TAIS.ROUTE.002",
					"Read decision file error,ruleName="
							+ parameterObject.getRuleName(), e);
		} finally {
			IOUtils.closeQuietly(is);
		}
		decisionTableDao.add(dt);
		return dt;
	}

	/**
	 * Every exception, including the TAIS.ROUTE.002 failures of addDecisionTable and the
	 * IllegalArgumentException File.createTempFile throws for a rule name under three characters,
	 * is rethrown as TAIS.ROUTE.001. The temp file is removed in finally once its bytes are held
	 * in the entity.
	 */
	@Transactional(rollbackFor = AppBizException.class)
	public DecisionTable uploadRuleFile(String ruleName, String vfPath,
			String oper, String memo) throws AppBizException {
		File fileTemp = null;
		try {
			fileTemp = File.createTempFile(ruleName, ".xls");
			fshareClient.downloadFile(vfPath, fileTemp);
			return addDecisionTable(new AddDecisionTableParameter(ruleName,
					fileTemp, vfPath, oper, memo));
		} catch (Exception e) {
			throw new AppBizException("TAIS.ROUTE.001",
					"UploadRuleFile failure.vfPath=[" + vfPath + "]", e);
		} finally {
			FileUtil.deleteFile(fileTemp);
		}
	}

	/**
	 * Both times are rounded to the minute before comparing, so a startTime that rounds to the
	 * current minute or earlier is rejected. Only a test-success table can be scheduled; the
	 * rounded time is stored and the AUTOSTART status lets autoStartDecisionTable pick it up.
	 */
	@Transactional(rollbackFor = AppBizException.class)
	public void setActiveTime(Long idDecisionTable, Date startTime)
			throws AppBizException {
		Date nowDate = DateUtil.roundDate(new Date(), Calendar.MINUTE);
		startTime = DateUtil.roundDate(startTime, Calendar.MINUTE);
		if (nowDate.compareTo(startTime) >= 0) {
			throw new AppBizException("TAIS.ROUTE.006",
					"StartTime must greater than now.");
		}
		DecisionTable dt = getDecisionTable(idDecisionTable);
		if (dt == null || dt.getStatus() != DecisionTable.STATUS_TEST_SUCCESS) {
			throw new AppBizException("TAIS.ROUTE.007",
					"DecisionTable must be test success.");
		}
		dt.setActiveTime(startTime);
		dt.setStatus(DecisionTable.STATUS_AUTOSTART);
		decisionTableDao.update(dt);
	}

	@Transactional
	public void setTestStatus(Long idDecisionTable, boolean isSuccess) {
		DecisionTable decisionTable = decisionTableDao.getForUpdate(idDecisionTable);
		if(isSuccess) {
			decisionTable.setStatus(DecisionTable.STATUS_TEST_SUCCESS);
		} else {
			decisionTable.setStatus(DecisionTable.STATUS_TEST_FAILURE);
		}
		decisionTableDao.update(decisionTable);
	}

	@Transactional(rollbackFor = AppBizException.class)
	public void setUsed(Long idDecisionTable) throws AppBizException {
		DecisionTable decisionTable = decisionTableDao.getForUpdate(idDecisionTable);
		// An already used table returns early, so its updateTime is not refreshed and the rule's
		// other tables are untouched.
		if(DecisionTable.STATUS_USED == decisionTable.getStatus()) {
			return;
		}
		
		// Test failure and unused are rejected; other statuses, such as test success or autostart,
		// may be promoted.
		if(DecisionTable.STATUS_TEST_FAILURE == decisionTable.getStatus() || DecisionTable.STATUS_UNUSED == decisionTable.getStatus()) {
			throw new AppBizException("TAIS.ROUTE.005","DecisionTable must pass test before used.iDdecisionTable="+idDecisionTable);
		}
		
		// Set the currently used tables of this rule back to test success
		QueryDecisionTableCond cond = new QueryDecisionTableCond();
		cond.setDecisionTableName(decisionTable.getDecisionTableName());
		cond.setStatus(DecisionTable.STATUS_USED);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("status", DecisionTable.STATUS_TEST_SUCCESS);
		// The demotion runs while this table is not yet USED, so the bulk update does not touch
		// this row.
		decisionTableDao.bulkUpdate(cond, params);

		// Change the status as used
		decisionTable.setStatus(DecisionTable.STATUS_USED);
		decisionTable.setUpdateTime(new Date());
		decisionTableDao.update(decisionTable);
	}

	@Transactional(rollbackFor = AppBizException.class)
	public void setUnUsed(Long idDecisionTable) throws AppBizException {
		DecisionTable decisionTable = getDecisionTable(idDecisionTable);
		decisionTable.setStatus(DecisionTable.STATUS_TEST_SUCCESS);
		decisionTableDao.update(decisionTable);
	}

	@Autowired
	public void setDecisionTableDao(DecisionTableDao decisionTableDao) {
		this.decisionTableDao = decisionTableDao;
	}

	@Autowired
	public void setFshareClient(FShareClient fshareClient) {
		this.fshareClient = fshareClient;
	}

	
}
