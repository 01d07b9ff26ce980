/*
 * Writes HTML text to a JspWriter for the UI tags. In debug mode printLine indents with one tab
 * per indentLevel and ends with a newline; otherwise output is written without layout. Callers
 * share the indent counter and must pair each indentIn with an indentOut. IOExceptions are
 * rethrown unchecked.
 */
package steel.web.taglibs;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * 用于拼凑HTML输出，提供Debug及打印缩进的功能
 * 
 * 
 */
public class HtmlPrinter {
	
	private JspWriter out;

	/**
	 * Not bounded; at zero or below printLine writes no tabs because the loop never runs.
	 */
	private int indentLevel;
	
	private boolean debug;
	
	public HtmlPrinter(JspWriter out, boolean debug) {
		this.out = out;
		this.debug = debug;
	}

	public void indentIn(int level) {
		indentLevel += level;
	}

	public void indentIn() {
		indentLevel++;
	}

	public void indentOut(int level) {
		indentLevel -= level;
	}

	public void indentOut() {
		indentLevel--;
	}
	
	private void printLineImpl(String str) throws IOException {
		if (debug) {
			// For example, at level 2 in debug mode, "<tr>" is written as two tabs, "<tr>" and a
			// newline.
			for (int i=0;i<indentLevel;i++) out.print("\t");
		}
		out.print(str);
		if (debug) out.print("\n");
	}

	private void printImpl(String str) throws IOException {
		out.print(str);
	}

	public void printLine(String str) {
		try {
			printLineImpl(str);
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public void print(String str) {
		try {
			printImpl(str);
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

}
