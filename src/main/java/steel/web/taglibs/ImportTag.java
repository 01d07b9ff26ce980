/*
 * Extends the JSTL import tag so a failure at the end tag yields an empty result instead of an
 * error. The overridden setters keep their own copies of var, scope and varReader, because the
 * fallback path needs them.
 */
package steel.web.taglibs;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.taglibs.standard.tag.common.core.Util;

public class ImportTag extends org.apache.taglibs.standard.tag.rt.core.ImportTag {

	private static final long serialVersionUID = 1L;

	private String var;			// name of exported scoped variable
	private int scope;			// scope of var (from its TEI, if any)

	private String varReader; // a String-valued or Reader-valued variable
	public ImportTag() {
		super();
		// Starts with no var, no varReader and page scope, which the fallback uses when those
		// attributes are never set.
		init();
	}

	@Override
	public int doEndTag() throws JspException {
		try {
			return super.doEndTag();
		} catch (JspException ex) {
			// Any JspException from the import, such as a failed fetch, is absorbed here and the
			// page keeps rendering.
			return doEndTag4JspException();
		}
	}

	private void init() {
		varReader = null;
		var = null;
		scope = PageContext.PAGE_SCOPE;
	}

	private int doEndTag4JspException() {
		try {
			// With varReader set nothing is exported; otherwise var receives an empty string in
			// its scope, or nothing is printed.
			if (varReader == null) {
				if (var != null) {
					pageContext.setAttribute(var, "", scope);
				} else {
					pageContext.getOut().print("");
				}
			}
		} catch (Exception e) {
			// do nothing.
		}
		return EVAL_PAGE;
	}

	@Override
	public void setScope(String scope) {
		super.setScope(scope);
		// Util.getScope turns the scope name into the matching PageContext scope constant.
		this.scope = Util.getScope(scope);
	}

	@Override
	public void setVar(String var) {
		super.setVar(var);
		this.var = var;
	}

	@Override
	public void setVarReader(String varReader) {
		super.setVarReader(varReader);
		this.varReader = varReader;
	}

}
