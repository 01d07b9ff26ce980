package steel.web.mvc.async;

/**
 * 定义异步Servlet Action的之间的接口。实现该类后，可以进行wait-->restart.循环来构成异步Action。
 * 
 * 具体用法请参考JettyContinuationProxy的用法,以及其配套的JettyContinuationLifecycle类
 * 
 * 其生命周期是：
 * 创建-->时刻可use-->等待wait-->唤醒resume-->时刻可use-->...--->消费完成
 */
public interface ContinuationProxy {

	
	/**
	 * suspend表示暂停当前线程，等待其他线程来唤醒。
	 * timeout表示等待的最长时间。
	 * 暂停前会把status保存到ContinuationContext.
	 * 
	 * @param status 下一次状态
	 * @param timeout 等待时间
	 */
	void suspend(String status,long timeout);
	
	/**
	 * Wakes a suspended request so it is dispatched again at the status given to suspend.
	 */
	void resume();
	
	/**
	 * 获取当前状态。
	 * 
	 * @return 当前状态
	 */
	String getStatus();
	
	/**
	 * Attributes live in the shared context, so they survive across suspend and resume of the same
	 * request.
	 */
	Object getAttribute(String attrName);
	
	/**
	 * 设置状态机参数属性
	 * @param name
	 * @param value
	 */
	void setAttribute(String name,Object value);
	
	void clearAttributes();
	
	Object removeAttribute(String name);
}
