/*
 * Copies every init parameter of the filter onto each request as a request attribute, then passes
 * the request on. init reads the parameters once into a map, and doFilter replays that map on
 * every request, so later filters, servlets and views see fixed configured values as attributes.
 */
package steel.web.filters;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 传入filter的参数是request属性
 * 
 */
public class RequestAttributeFilter implements Filter {

	/**
	 * Filled only by init and afterwards only read, so every request gets the same name-to-value
	 * pairs.
	 */
	private Map<String, String> requestAttrs = new HashMap<String, String>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.Filter#destroy()
	 */
	public void destroy() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest,
	 * javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	public void doFilter(ServletRequest req, ServletResponse resp,
			FilterChain chain) throws IOException, ServletException {

		for (Map.Entry<String, String> entry : requestAttrs.entrySet()) {
			// Runs before chain.doFilter so the attributes exist when the rest of the chain
			// executes; an attribute of the same name already on the request is overwritten.
			req.setAttribute(entry.getKey(), entry.getValue());
		}

		chain.doFilter(req, resp);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
	 */
	public void init(FilterConfig cfg) throws ServletException {
		Enumeration<String> initParaNames = cfg.getInitParameterNames();
		while (initParaNames.hasMoreElements()) {
			String paraName = initParaNames.nextElement();
			requestAttrs.put(paraName, cfg.getInitParameter(paraName));
		}
	}

}
