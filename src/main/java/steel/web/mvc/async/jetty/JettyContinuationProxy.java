/*
 * Adapts a Jetty continuation to ContinuationProxy, forwarding suspend and resume to it and
 * keeping status and attributes in its attached ContinuationContext.
 */
package steel.web.mvc.async.jetty;

import org.mortbay.util.ajax.Continuation;

import steel.web.mvc.async.ContinuationContext;
import steel.web.mvc.async.ContinuationProxy;

/**
 * 使用jetty的Continuation实现异步Servlet。
 *
 */
public class JettyContinuationProxy implements ContinuationProxy {

	private ContinuationContext context;
	private Continuation continuation;
	
	public JettyContinuationProxy(Continuation continuation) {
		super();
		this.continuation = continuation;
		// Captured once, so the continuation must already hold a ContinuationContext, as the
		// lifecycle ensures; otherwise every status and attribute call throws
		// NullPointerException.
		this.context = ((ContinuationContext)continuation.getObject());
	}

	@Override
	public void suspend(String status, long timeout) {
		// Saved before suspending so the next dispatch of this request already sees the new
		// status.
		context.setStatus(status);
		continuation.suspend(timeout);
	}

	@Override
	public void resume() {
		continuation.resume();
	}

	@Override
	public Object getAttribute(String attrName) {
		return context.getAttribute(attrName);
	}

	@Override
	public String getStatus() {
		return context.getStatus();
	}

	@Override
	public void clearAttributes() {
		context.getAttributes().clear();
	}

	@Override
	public Object removeAttribute(String name) {
		return context.removeAttribute(name);
	}

	@Override
	public void setAttribute(String name, Object value) {
		context.setAttribute(name, value);
	}

	
}
