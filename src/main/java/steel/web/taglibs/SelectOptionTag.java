/*
 * Writes the option elements for one dictionary class code, using the code map from the
 * DictViewService bean. An empty option can come first. The option whose code equals value, or
 * defaultValue when value is null, is marked selected. Options follow the iteration order of the
 * returned map.
 */
package steel.web.taglibs;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.support.RequestContextUtils;

import steel.share.dictview.DictViewService;

/**
 * 根据代码词典的分类生成下拉框的<code>option</code>
 *
 */
public class SelectOptionTag extends TagSupport {

	private static final long serialVersionUID = 1L;

	private String classCode;
	
	private String scopeId = null;

	private String dvs = "dictViewService";

	/**
	 * When true, which is the default, an empty option with nullOptionText is written before the
	 * codes.
	 */
	private boolean nullable = true;

	private Object value;

	private String defaultValue = null;

	private String nullOptionText = "";

	/**
	 * Both non-null means selected when equal; otherwise the option is selected only when both are
	 * null, so the empty option is chosen when nothing is selected. The text is written as given.
	 */
	private void genOption(String code, String text, String value) throws Exception {
		boolean selected = false;
		if (code != null && value != null) {
			if (code!=null && value!=null && 
					code.equals(value)) {
				selected = true;
			}
		} else if (code==value) {
			selected = true;
		}
		JspWriter out = pageContext.getOut();
		out.print("<option value=\"" + (code!=null?code:"") + "\""
				+ (selected ? " selected=\"selected\">" : ">"));
		out.print(text);
		out.println("</option>");
	}

	public int doStartTag() throws JspException {
		try {
			WebApplicationContext wac = RequestContextUtils.getWebApplicationContext(
					pageContext.getRequest(), pageContext.getServletContext());
			DictViewService bDvs = (DictViewService) wac.getBean(dvs);

			Map<String,String> codeMap = bDvs.getCodeMap(this.classCode,this.scopeId);
			// setValue always stores a String or null, so this cast holds.
			String v = (String) value;
			if (v == null)
				v = this.defaultValue;
			if (nullable) {
				genOption(null, nullOptionText, v);
			}
			// Codes are looked up under classCode limited by scopeId, which may stay null.
			for (Iterator<Map.Entry<String, String>> it = codeMap.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String> entry = it.next();
				genOption(entry.getKey(), entry.getValue(), v);
			}
		} catch (Exception e) {
			throw new JspException(e.getMessage(), e);
		}
		return TagSupport.SKIP_BODY;
	}

	public String getClassCode() {
		return classCode;
	}

	/**
	 * 设置代码词典分类编号
	 * 
	 * @param classCode
	 */
	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public String getDvs() {
		return dvs;
	}

	/**
	 * 设置代码词典的Spring bean名称
	 * 
	 * @param dvs
	 */
	public void setDvs(String dvs) {
		this.dvs = dvs;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * 设置选中的值
	 * 
	 * @param value
	 */
	public void setValue(Object value) {
		if (value==null) {
			this.value = null;
			return;
		}
		// The value is stored as text so it compares to the string codes; for example, the number
		// 3 matches the code "3".
		this.value = value.toString();
	}

	public boolean isNullable() {
		return nullable;
	}

	/**
	 * 设置是否包含空的Option
	 * 
	 * @param nullable
	 */
	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public String getNullOptionText() {
		return nullOptionText;
	}

	/**
	 * 设置空Option显示的文字
	 * 
	 * @param nullOptionText
	 */
	public void setNullOptionText(String nullOptionText) {
		this.nullOptionText = nullOptionText;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * 设置默认选中的值
	 * 
	 * @param defaultValue
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getScopeId() {
		return scopeId;
	}

	/**
	 * 设置分类所在的范围
	 * 
	 * @param scopeId
	 */
	public void setScopeId(String scopeId) {
		this.scopeId = scopeId;
	}


}
