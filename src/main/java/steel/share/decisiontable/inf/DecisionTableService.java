package steel.share.decisiontable.inf;

import java.util.Date;

import steel.base.AppBizException;
import steel.dao.hibernate.QueryResult;
import steel.share.decisiontable.model.DecisionTable;
import steel.share.decisiontable.model.QueryDecisionTableCond;

public interface DecisionTableService {

	void setTestStatus(Long id, boolean testStatus);
	
	/**
	 * 设置决策表启用
	 * 
	 * @param id
	 *            需要修改的决策表id
	 * @throws AppBizException
	 */
	void setUsed(Long id) throws AppBizException;

	/**
	 * 设置决策表不启用<br>
	 * 
	 * @param id
	 * @throws AppBizException
	 */
	void setUnUsed(Long id) throws AppBizException;

	/**
	 * 获取对应id的决策表
	 * @param id
	 * @return
	 */
	DecisionTable getDecisionTable(Long id);

	/**
	 * 增加决策表
	 * @param param
	 * @return
	 * @throws AppBizException
	 */
	DecisionTable addDecisionTable(AddDecisionTableParameter param)
			throws AppBizException;

	/**
	 * 获取目前启用的决策表信息
	 * @param ruleName
	 * @return
	 */
	DecisionTable getUsedDecisionTable(String ruleName);

	/**
	 * 获取最新创建的决策表信息
	 * @param ruleName
	 * @return
	 */
	DecisionTable getLastestDecisionTable(String ruleName);

	/**
	 * 获取目前启用的最后修改时间
	 * @param ruleName
	 * @return
	 */
	long getUsedDTLastModifiedTime(String ruleName);

	/**
	 * Uses long paging arguments, whereas DecisionTableServer uses int.
	 */
	QueryResult<DecisionTable> queryDecisionTableForResult(QueryDecisionTableCond cond, long start, long limit);

	DecisionTable uploadRuleFile(String ruleName, String vfPath, String oper,
			String memo) throws AppBizException;

	/**
	 * 设置规则激活时间
	 * @param id 规则id
	 * @param activeTime 规则激活时间
	 * @throws AppBizException
	 */
	void setActiveTime(Long id, Date activeTime)
			throws AppBizException;

}
