/*
 * Resolves macro variables for a template by evaluating each name as a JSP EL expression in the
 * current page context.
 */
package steel.web.taglibs;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.springframework.web.util.ExpressionEvaluationUtils;

import steel.util.MacroVariableContainer;

/**
 * 用JSP EL表达式计算宏变量的值。
 * 
 * 变量名name按 ${name} 的形式在当前页面上下文中求值。
 * 
 */
public class ElMacroVariableContainer implements MacroVariableContainer {
	private PageContext pageContext;

	public ElMacroVariableContainer(PageContext pageContext) {
		this.pageContext = pageContext;
	}

	/**
	 * For the name "item.code" the expression "${item.code}" is evaluated, and an EL error is
	 * rethrown as a RuntimeException.
	 */
	public Object getMacroVariable(String name) {
		StringBuffer exp = new StringBuffer();
		exp.append("${");
		exp.append(name);
		exp.append("}");
		try {
			return ExpressionEvaluationUtils.evaluate("eltemplate", exp.toString(), pageContext);
		} catch (JspException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public void removeMacroVariable(String name) {
	}

	public void setMacroVariable(String name, Object value) {
	}
}
