package steel.web.mvc.async;

import javax.servlet.http.HttpServletRequest;

/**
 * 用于定义ContinuationProxy的生命周期（创建或取得已有的代理）。
 */
public interface ContinuationLifecycle {

	/**
	 * 获取ContinuationProxy代理对象。
	 * 如果还没有，则新建一个，其状态为toBeginStatus。
	 * 如果已经存在，则使用该对象。此时toBeginStatus不起效用。
	 * 
	 * @param request
	 * @param toBeginStatus 新建时的起始状态
	 * @return ContinuationProxy代理对象
	 */
	ContinuationProxy getContinuationProxy(HttpServletRequest request, String toBeginStatus);
	
}
