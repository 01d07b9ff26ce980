/*
 * Backs ContinuationLifecycle with a Jetty continuation, keeping the flow state in a
 * ContinuationContext attached to it so the state survives redispatch.
 */
package steel.web.mvc.async.jetty;

import javax.servlet.http.HttpServletRequest;

import org.mortbay.util.ajax.Continuation;
import org.mortbay.util.ajax.ContinuationSupport;

import steel.web.mvc.async.ContinuationContext;
import steel.web.mvc.async.ContinuationLifecycle;
import steel.web.mvc.async.ContinuationProxy;

public class JettyContinuationLifecycle implements ContinuationLifecycle{

	@Override
	public ContinuationProxy getContinuationProxy(
			HttpServletRequest request,String beginStatus) {
		Continuation continuation = ContinuationSupport.getContinuation(request, null);
		ContinuationContext ctx = null;

		// A continuation that is not pending marks a fresh request, so a new context starts at
		// beginStatus. A pending one keeps the stored context and its saved status, ignoring
		// beginStatus.
		if(!continuation.isPending()){
			ctx = new ContinuationContext();
			ctx.setStatus(beginStatus);
			continuation.setObject(ctx);
		}
		else{
			
			continuation.suspend(50);
			ctx = (ContinuationContext)continuation.getObject();
			
		}
		return new JettyContinuationProxy(continuation);
	}

}
