/*
 * Renders pagination as a list with previous and next entries and a window of numbered pages. Each
 * link calls the JavaScript function pageFunction with a zero-based page number, while the labels
 * are one-based. currentPageNumber and totalCount are EL expressions evaluated by the JSTL
 * evaluator when the attribute is set. pageSize and pages are divisors here, so both must be set
 * above zero before rendering.
 */
package steel.web.taglibs;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

/**
 * 分页标签
 *
 */
public class PaginationTag extends TagSupport {

	private static final long serialVersionUID = 1L;

	private int totalCount;

	private int pageSize;

	private int currentPageNumber;

	private int pages;

	private String className = "pagination";

	private String pageFunction;

	private int getTotalPages() {
		// Rounds up: 95 records at 10 per page give 9 + 1 = 10 pages.
		return totalCount / pageSize + (totalCount % pageSize != 0 ? 1 : 0);
	}

	private boolean isFirstPage() {
		return currentPageNumber == 0;
	}

	private boolean isLastPage() {
		// With totalCount 0 there are zero pages, so page 0 counts as both first and last.
		return currentPageNumber >= getTotalPages() - 1;
	}

	private String genPageFunction(int pageNumber) {
		// For example, pageFunction "goPage" and page 3 give "javascript:goPage(3);".
		return "javascript:" + pageFunction + "(" + pageNumber + ");";
	}

	private int doStartTagImpl() throws Exception {
		JspWriter out = pageContext.getOut();
		out.println("<div class=\"" + className + "\">");
		out.println("<ul>");

		if (isFirstPage()) {
			out.println("<li class=\"disablePage\"><<上一页</li>");
		} else {
			out.println("<li class=\"nextPage\"><a href=\"" 
			 + genPageFunction(currentPageNumber - 1) + "\"><<上一页</a></li>");
		}
		int totalPages = getTotalPages();
		// The window starts at a multiple of pages: pages 5 and current page 7 give pages 5 to 9,
		// labelled 6 to 10 and cut off at totalPages.
		int startPage = (currentPageNumber / pages) * pages;
		for (int i=startPage;i<totalPages && i<startPage+pages;i++) {
			if (i == currentPageNumber) {
				out.println("<li class=\"currentPage\">" + (i + 1) + "</li>");
			} else {
				out.println("<li><a href=\"" + genPageFunction(i) + "\">" + (i + 1)+ "</a></li>");
			}
		}
		if (isLastPage()) {
			out.println("<li class=\"disablePage\">下一页>></li>");
		} else {
			out.println("<li class=\"nextPage\"><a href=\"" 
			 + genPageFunction(currentPageNumber + 1) + "\">下一页>></a></li>");
		}
		out.println("</ul>");
		out.println("</div>");
		return TagSupport.SKIP_BODY;
	}
	
	public int doStartTag() throws JspException {
		try {
			return doStartTagImpl();
		} catch (Exception e) {
			throw new JspException(e.getMessage(), e);
		}
	}

	/**
	 * 获取当前页号
	 * 
	 * @return
	 */
	public String getCurrentPageNumber() {
		return String.valueOf(currentPageNumber);
	}

	/**
	 * @param currentPageNumber the currentPageNumber to set
	 */
	public void setCurrentPageNumber(String currentPageNumber) throws JspException {
		// The expression is evaluated against pageContext, so the container must set the page
		// context before this attribute; the Integer result is unboxed into the field.
		this.currentPageNumber = (Integer) ExpressionEvaluatorManager.evaluate("currentPageNumber",
				currentPageNumber.toString(), Integer.class,this,pageContext);
	}

	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * 设置每页显示的记录数
	 * 
	 * @param pageSize
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getTotalCount() {
		return String.valueOf(totalCount);
	}

	/**
	 * @param totalCount
	 */
	public void setTotalCount(String totalCount) throws JspException {
		this.totalCount = (Integer) ExpressionEvaluatorManager.evaluate("value",
				totalCount.toString(), Integer.class, this, pageContext);
	}

	public String getPageFunction() {
		return pageFunction;
	}

	/**
	 * 设置分页对应的Javascript函数
	 * 
	 * @param pageFunction
	 */
	public void setPageFunction(String pageFunction) {
		this.pageFunction = pageFunction;
	}

	/**
	 * Sets the CSS class of the outer div, which is "pagination" by default.
	 */
	public void setClass(String className) {
		this.className = className;
	}

	public int getPages() {
		return pages;
	}

	/**
	 * 设置一行上显示的页数
	 * 
	 * @param pages
	 */
	public void setPages(int pages) {
		this.pages = pages;
	}
	
	

}
