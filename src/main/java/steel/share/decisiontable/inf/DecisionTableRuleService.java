package steel.share.decisiontable.inf;

import steel.base.AppBizException;

public interface DecisionTableRuleService {

	/**
	 * 执行action
	 * 
	 * @param ruleName
	 * @param method
	 * @param facts
	 * @return
	 * @throws AppBizException
	 */
	Object ruleAction(String ruleName, String method, Object[] facts) throws AppBizException;
	/**
	 * 
	 * @param fpath 文件路经
	 * @param method 规则中的函数名
	 * @param facts
	 * @return
	 */
	Object ruleActionNoCache(String fpath, String method, Object[] facts) throws AppBizException;

	/**
	 * 更新决策表
	 * 
	 * @param ruleName
	 * @param updateTime
	 * @param vfPath
	 * @throws AppBizException
	 */
	void updateRule(String ruleName, long updateTime, String vfPath) throws AppBizException;

	/**
	 * 删除决策表
	 * 
	 * @param ruleName
	 * @throws AppBizException
	 */
	void deleteRule(String ruleName) throws AppBizException;
	
	/**
	 * 格式化规则文件最后修改时间
	 * @param time 毫秒数
	 * @return
	 */
	String formatDate(long time);
}
