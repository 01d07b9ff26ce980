/*
 * Gives asynchronous controllers the proxy that AsyncDispatcher stored on the request, or null if
 * none was stored.
 */
package steel.web.mvc.async;

import javax.servlet.http.HttpServletRequest;

public class ContinuationSupport {

	public static ContinuationProxy getProxy(HttpServletRequest request){
		return (ContinuationProxy)request.getAttribute(RequestAttributeNames.CONTINUATION_PROXY);
	}
}
