/*
 * Prints one value, formatted either through a dictionary lookup or through a pattern. A null
 * value prints defaultValue, which is empty by default. Otherwise classCode, when set, takes
 * precedence: the value's string form is mapped to its name through the dictionary service bean
 * named by dvs. Only without a classCode is pattern applied.
 */
package steel.web.taglibs;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.support.RequestContextUtils;

import steel.share.dictview.DictViewService;
import steel.util.StringUtil;

public class FormatTag extends TagSupport {
	private static final long serialVersionUID = 1L;
	private String classCode;
	private String pattern;
	private Object value;
	private String defaultValue="";
	/**
	 * Name of the DictViewService bean; it is looked up from the request's web application context
	 * each time a coded value is formatted.
	 */
	private String dvs="dictViewService";
	
	private String formatValue() {
		if(value==null) return defaultValue;
		if(classCode!=null){
			WebApplicationContext wac=RequestContextUtils.getWebApplicationContext(pageContext.getRequest(), pageContext.getServletContext());
			DictViewService bDvs = (DictViewService)wac.getBean(dvs);
			return bDvs.getNameByCode(classCode, value.toString());
		}else{
			return StringUtil.format(pattern, value);
		}
	}
	
	/**
	 * Any failure, including a missing bean or a failed lookup, is rethrown as a JspException.
	 */
	public int doStartTag() throws JspException {
		try {
			pageContext.getOut().print(formatValue());
			return SKIP_BODY;
		}catch(Exception e) {
			throw new JspException(e.getMessage(), e);
		}
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public String getDvs() {
		return dvs;
	}

	public void setDvs(String dvs) {
		this.dvs = dvs;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) throws JspException {
		this.value=value;
	}
}
