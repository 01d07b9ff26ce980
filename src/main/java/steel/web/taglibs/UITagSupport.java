/*
 * Base class for the UI tags: bean lookup from the request's Spring web application context, a
 * debug flag read from the servlet context init parameter "steel.TagDebug", and one HtmlPrinter
 * kept per page context.
 */
package steel.web.taglibs;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * 界面建立所需的标签父类
 * 
 * 
 */
public abstract class UITagSupport extends TagSupport {

	private String DEBUG_PARAM = "steel.TagDebug";
	
	private HtmlPrinter htmlOut;
	
	protected boolean isDebug() {
		String tmp = pageContext.getServletContext().getInitParameter(DEBUG_PARAM);
		if (tmp==null) return false;
		// Trimmed and lowercased, so " TRUE " enables debug output and any other text disables it.
		return Boolean.valueOf(tmp.trim().toLowerCase());
	}
	
	protected Object getBean(String beanName) {
		WebApplicationContext wac = RequestContextUtils.getWebApplicationContext(
				pageContext.getRequest(), pageContext.getServletContext());
		return wac.getBean(beanName);
	}

	@Override
	public void setPageContext(PageContext pageContext) {
		super.setPageContext(pageContext);
		// Cleared on each new page context so a reused tag instance never writes to an earlier
		// page's writer.
		this.htmlOut = null;
	}
	
	protected HtmlPrinter getHtmlOut() {
		if (htmlOut==null) {
			// The writer and debug flag are read once; later calls for the same page context reuse
			// this printer.
			htmlOut = new HtmlPrinter(pageContext.getOut(),isDebug());
		}
		return htmlOut;
	}

	
	
}
