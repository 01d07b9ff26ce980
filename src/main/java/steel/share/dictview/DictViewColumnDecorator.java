/*
 * Displaytag column decorator that turns a stored code into its display name. The lookup uses a
 * DictViewService bean looked up by name from the web application context and the dictionary class
 * code given at construction.
 */
package steel.share.dictview;

import javax.servlet.jsp.PageContext;

import org.displaytag.decorator.DisplaytagColumnDecorator;
import org.displaytag.exception.DecoratorException;
import org.displaytag.properties.MediaTypeEnum;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public abstract class DictViewColumnDecorator implements DisplaytagColumnDecorator {
	private String classCode;
	private String dictViewServiceBeanName;
	
	public DictViewColumnDecorator(String dictViewServiceBeanName, String classCode) {
		this.dictViewServiceBeanName = dictViewServiceBeanName;
		this.classCode = classCode;
	}
	
	public Object decorate(Object value, PageContext ctx, MediaTypeEnum mediaType) throws DecoratorException {
		// A null cell renders as a non-breaking space, so the table cell is not left empty.
		if (value == null) return "&nbsp;";
		WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(ctx.getServletContext());
		// The service is fetched from Spring on every call rather than kept. The bean name must
		// resolve to a DictViewService, or the cast fails.
		DictViewService dvs = (DictViewService) wac.getBean(this.dictViewServiceBeanName);
		// Non-null values must be Strings, or the cast throws.
		return dvs.getNameByCode(this.classCode, (String) value);
	}
	public String getClassCode() {
		return classCode;
	}
	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}
	public String getDictViewServiceBeanName() {
		return dictViewServiceBeanName;
	}
	public void setDictViewServiceBeanName(String dictViewServiceBeanName) {
		this.dictViewServiceBeanName = dictViewServiceBeanName;
	}
}
