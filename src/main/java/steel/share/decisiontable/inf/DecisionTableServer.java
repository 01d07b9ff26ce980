package steel.share.decisiontable.inf;

import java.util.Date;
import java.util.List;

import steel.base.AppBizException;
import steel.dao.hibernate.QueryResult;
import steel.share.decisiontable.client.UpdateRuleRequest;
import steel.share.decisiontable.model.DecisionTable;
import steel.share.decisiontable.model.QueryDecisionTableCond;
import steel.spring.mdp.annotation.MdpMethod;
import steel.spring.mdp.annotation.MdpService;

/**
 * Served from both the decision-table-specific queue and the general request queue.
 */
@MdpService(queueNames = { "steel.mdp.decisiontable.RequestQueue", "steel.mdp.RequestQueue" })
public interface DecisionTableServer {

	DecisionTable uploadDecisionTable(AddDecisionTableRequest param) throws AppBizException;

	QueryResult<DecisionTable> queryDecisionTableForResult(QueryDecisionTableCond cond, int start, int limit);

	/**
	 * 设置决策表启用或不启用
	 * 
	 * @param id
	 *            需要修改的决策表id
	 * @param status
	 *            状态, true为启用,false为不启用
	 * @throws AppBizException
	 */
	void setUsed(Long id, boolean status) throws AppBizException;

	/**
	 * 获取对应id的决策表
	 * @param id
	 * @return
	 */
	DecisionTable getDecisionTable(Long id);

	/**
	 * 根据参数fileNames和客户端版本信息，取得需要更新的决策表
	 * 
	 * @param fileNames
	 *            待注册的规则名
	 * @param clientVersionStr
	 *            客户端版本信息
	 * @return 需更新的决策表信息
	 */
	List<UpdateRuleRequest> registClient(List<String> fileNames,
			String clientVersionStr) throws AppBizException;

	// Sent asynchronously, so the caller does not wait for it to be processed and gets no error
	// back.
	@MdpMethod(asynchronous = true)
	void completeUpdate(String ruleName, String sourceId, boolean success);

	/**
	 * 通知所有没有返回注册Server的Client
	 * @throws AppBizException
	 */
	void notifyAllUnResponseClient() throws AppBizException;

	void autoStartDecisionTable();

	/**
	 * 设置规则激活时间
	 * @param id 规则id
	 * @param activeTime 规则激活时间
	 * @throws AppBizException
	 */
	void setActiveTime(Long id, Date activeTime)
			throws AppBizException;

}
