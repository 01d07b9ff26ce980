/*
 * Front controller for the continuation-based flow. For each request it gets a ContinuationProxy
 * from the lifecycle, stores it on the request, and delegates to the controller registered under
 * the proxy's current status. A controller moves the flow on by calling suspend with the next
 * status, which the next dispatch of the request then uses to pick a controller.
 */
package steel.web.mvc.async;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * 一个分发到各个异步Controller的Controller。
 * 此Controller会根据beginStatus初始化一个ContinuationProxy，并在{@link RequestAttributeNames#CONTINUATION_PROXY}属性中存着此Proxy。
 * 然后根据ContinuationProxy.getStatus()获得的值从controllers找到异步的Controller，然后再调用此Controller，并把它结果返回回去。
 * 下一次handleRequest时，请求将接着上次suspend时设置的status继续。
 */
public class AsyncDispatcher implements Controller{

	private Map<String, Controller> controllers;//这个Controller集合中的才是真正的异步Controller，这个Controller只是分发

	private String beginStatus;
	
	private ContinuationLifecycle continuationLifecycle;
	
	@Override
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ContinuationProxy proxy = continuationLifecycle.getContinuationProxy(request, beginStatus);
		// Set before delegating so the chosen controller can fetch the proxy through
		// ContinuationSupport.getProxy.
		request.setAttribute(RequestAttributeNames.CONTINUATION_PROXY, proxy);
		// For example, with beginStatus "start" and controllers {start: A, wait: B}, a new request
		// runs A. After A calls suspend("wait", t), the redispatched request runs B. A status with
		// no mapped controller throws.
		Controller controller = controllers.get(proxy.getStatus());
		if(controller == null){
			throw new RuntimeException("Not found the controller, status=["+proxy.getStatus()+"].");
		}
		return controller.handleRequest(request, response);
	}

	public Map<String, Controller> getControllers() {
		return controllers;
	}

	public void setControllers(Map<String, Controller> controllers) {
		this.controllers = controllers;
	}

	public String getBeginStatus() {
		return beginStatus;
	}

	public void setBeginStatus(String beginStatus) {
		this.beginStatus = beginStatus;
	}

	public ContinuationLifecycle getContinuationLifecycle() {
		return continuationLifecycle;
	}

	@Autowired
	public void setContinuationLifecycle(
			@Qualifier("continuationLifecycle")
			ContinuationLifecycle continuationLifecycle) {
		this.continuationLifecycle = continuationLifecycle;
	}
	
	
}
