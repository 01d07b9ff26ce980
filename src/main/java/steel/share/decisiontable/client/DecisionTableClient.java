package steel.share.decisiontable.client;

import steel.base.AppBizException;

/**
 * Runs decision table rules and keeps the local rule copies in sync with the server.
 */
public interface DecisionTableClient {
  /**
   * 运行规则引擎
   * 
   * @param ruleName 规则名
   * @param methodName 工作表方法名
   * @param facts 规则输入
   * @return 规则输出
   * @throws AppBizException
   */
  public Object runRule(String ruleName, String methodName, Object[] facts) throws AppBizException;

  /**
   * 运行规则引擎
   * 
   * @param absolutePath 本地绝对路径
   * @param methodName 工作表方法名
   * @param facts 规则输入
   * @return 规则输出
   * @throws AppBizException
   */
  public Object runLocalRule(String absolutePath, String methodName, Object[] facts) throws AppBizException;

  /**
   * 注册，由client程序初始化完成规则引擎调用
   * 
   * @throws AppBizException
   */
  public void registSelf() throws AppBizException;
}
