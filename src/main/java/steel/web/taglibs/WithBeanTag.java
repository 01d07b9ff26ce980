package steel.web.taglibs;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * The enclosing tag that holds a bean; the nested HTMLField and HTMLBeanPropertyReader tags render
 * its properties.
 */
public class WithBeanTag extends TagSupport {
	private static final long serialVersionUID = 1L;

	private Object obj;

	public int doStartTag() {
		// The body is evaluated while this tag is open, so nested tags run with obj already set.
		return EVAL_BODY_INCLUDE;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
