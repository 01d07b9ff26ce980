/*
 * Renders an HTML table for a grid definition looked up from the gridService bean, with rows taken
 * from the dataSource collection. An optional thead lists the column titles. Each element becomes
 * a tr whose id is the grid's rowId evaluated on it by JXPath. Each cell comes from a template, a
 * dictionary lookup, a display pattern or toString, and everything but template output is
 * HTML-escaped. While a row is written, its element is the request attribute "item", so ${}
 * templates can refer to it. An optional last column holds a download link built from downUrl.
 */
package steel.web.taglibs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;

import org.apache.commons.jxpath.JXPathContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.support.RequestContextUtils;
import org.springframework.web.util.HtmlUtils;

import steel.share.dictview.DictViewService;
import steel.util.MacroVariableInterpreter;
import steel.util.StringFormat;

/**
 * 表格内容的输出
 *
 */
public class InGridBodyTag extends UITagSupport {

	private static final long serialVersionUID = 1L;

	/**
	 * Separates the URL pattern from the property names inside downUrl.
	 */
	public static final String CUT_MARK = "!!";
	
	private String gridId;
	
	private String id;
	
	private boolean dataOnly;
	
	private String dvs = "dictViewService";
	
	private String gs = "gridService";
	
	private Object dataSource;
	
	private String downUrl;
	
	private String downText;
	
	private String downUrlPattern;
	
	/**
	 * Filled by setDownUrl; stays null when downUrl contains no CUT_MARK.
	 */
	private List<String> downProperty;
	
	public int doStartTag() throws JspException {
		WebApplicationContext wac = RequestContextUtils.getWebApplicationContext(
			pageContext.getRequest(), pageContext.getServletContext());
		DictViewService dictViewServ  = (DictViewService) wac.getBean(dvs);
		GridService gridService = (GridService) wac.getBean(gs);
		Grid grid = gridService.getGrid(gridId);
		
		// Resolves the ${...} names in column templates against the page context.
		ElMacroVariableContainer el = new ElMacroVariableContainer(super.pageContext);
		
		HtmlPrinter out = getHtmlOut();
		StringBuffer sb = new StringBuffer();
		sb.append("<table");
		if (id!=null) {
			sb.append(" id=\""+id+"\">");
		} else {
			sb.append(">");
		}
		out.printLine(sb.toString());
		
		out.indentIn();
		if (!dataOnly) {
			out.printLine("<thead>");
			out.indentIn();
			out.printLine("<tr>");
			out.indentIn();
			for (Iterator<Column> it=grid.getColumns().iterator();it.hasNext();) {
				Column col = it.next();
				out.printLine("<th id=\""+col.getProperty()+"\">"+col.getTitle()+"</th>");
			}
			// The empty header cell keeps the header aligned with the download cell added to each
			// row.
			if (downUrl!=null) out.printLine("<th></th>");
			out.indentOut();
			out.printLine("</tr>");
			out.indentOut();
			out.printLine("</thead>");
		}
		out.printLine("<tbody>");
		if (dataSource!=null) {
			// dataSource must be a Collection; any other type fails this cast.
			@SuppressWarnings("unchecked")
			Collection<Object> list = (Collection<Object>) dataSource;
			out.indentIn();
			for (Iterator<?> it=list.iterator();it.hasNext();) {
				List<String> tmp = new ArrayList<String>();
				Object element = it.next();
				// Set before the cells so templates see the current element, and removed after the
				// row closes.
				pageContext.getRequest().setAttribute("item", element);
				JXPathContext jxpathContext = JXPathContext.newContext(element);
				out.printLine("<tr id=\""+HtmlUtils.htmlEscape(String.valueOf(jxpathContext.getValue(grid.getRowId())))+"\">");
				out.indentIn();
				for (int i=0;i<grid.getColumns().size();i++) {
					Column col = grid.getColumns().get(i);
					Object value = jxpathContext.getValue(col.getProperty());
					String str;
					if (col.getTemplate()!=null) {
						// Templates are expanded from the page context rather than from the JXPath
						// value, and their output is not escaped.
						str = MacroVariableInterpreter.interpret(col.getTemplate(), "${", "}", el);
					} else if (value==null) {
						str = "";
					} else if (col.getClassCode()!=null) {
						StringBuffer explainString = new StringBuffer();
						// A comma-separated value is translated code by code; for example, "A,B"
						// becomes the names of A and B joined with a comma, and the trailing comma
						// is removed below.
						for (String s : value.toString().split(",")) {
							explainString.append(dictViewServ.getNameByCode(col.getClassCode(), s)).append(",");
						}
						if (explainString.length()>=1) {
							explainString.deleteCharAt(explainString.length()-1);
						}
						str = explainString.toString();
					} else if (col.getDisplayPattern()!=null) {
						str = StringFormat.toString(col.getDisplayPattern(), value);
					} else {
						str = value.toString();
					}
					if (col.getTemplate()==null && str!=null) {
						str = HtmlUtils.htmlEscape(str);
					}
					// Values are collected in column order, not in the order of the names in
					// downUrl, and they are already escaped.
					if (downProperty!=null && downProperty.contains(col.getProperty())) {
						tmp.add(str);
					}
					out.printLine("<td align=\""+col.getAlign()+"\">"+str+"</td>");
				}
				if (downUrl!=null) {
					// downUrlPattern is used as a format string, so its %s placeholders take the
					// collected values.
					String url = "<td align=\"center\"><a href=\""+downUrlPattern+"\" target=\"_blank\">"+
					    (downText==null ? "Download" : downText)+
					    "</a></td>";
					if (downProperty!=null) {
						String[] t = new String[tmp.size()];
						int i = 0;
						for (Iterator<String> it2=tmp.iterator();it2.hasNext();) {
							t[i++] = it2.next();
						}
						// For example, downUrl "get?id=%s!!id" gives the pattern "get?id=%s" and a
						// row whose id column is 7 links to get?id=7.
						url = String.format(url, (Object[])t);
					}
					out.printLine(url);
				}
				out.indentOut();
				out.printLine("</tr>");
				pageContext.getRequest().removeAttribute("item");
			}
			out.indentOut();
		}
		out.printLine("</tbody>");
		out.indentOut();
		out.printLine("</table>");
		
		// Any body content of the tag is ignored.
		return SKIP_BODY;
	}

	public String getGridId() {
		return gridId;
	}

	/**
	 * 设置表格元数据的ID
	 * 
	 * @param gridId
	 */
	public void setGridId(String gridId) {
		this.gridId = gridId;
	}

	public String getId() {
		return id;
	}

	/**
	 * 设置数据的标记ID
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	public boolean isDataOnly() {
		return dataOnly;
	}

	/**
	 * 设置是否仅仅输出数据
	 * 
	 * @param dataOnly
	 */
	public void setDataOnly(boolean dataOnly) {
		this.dataOnly = dataOnly;
	}

	public String getDvs() {
		return dvs;
	}

	/**
	 * 设置代码词典的spring bean名称
	 * 
	 * @param dvs
	 */
	public void setDvs(String dvs) {
		this.dvs = dvs;
	}

	public String getGs() {
		return gs;
	}

	/**
	 * 设置表格服务的spring bean名称
	 * 
	 * @param gs
	 */
	public void setGs(String gs) {
		this.gs = gs;
	}

	public Object getDataSource() {
		return dataSource;
	}

	/**
	 * 设置表格数据源
	 * 
	 * @param dataSource
	 */
	public void setDataSource(Object dataSource) {
		this.dataSource = dataSource;
	}

	public String getDownUrl() {
		return downUrl;
	}

	/**
	 * 设置下载的Url
	 * 
	 * @param downUrl
	 */
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
		if (downUrl!=null) {
			// Split uses "!!" as a plain regex; trailing empty pieces are dropped, so "a!!" keeps
			// the whole string "a!!" as its pattern and has no properties.
			String[] tmp = downUrl.split(CUT_MARK);
			if (tmp.length<2) {
				this.downUrlPattern = downUrl;
				this.downProperty = null;
			} else {
				this.downUrlPattern = tmp[0];
				this.downProperty = new ArrayList<String>();
				for (int i=1;i<tmp.length;i++) {
					this.downProperty.add(tmp[i]);
				}
			}
		}
		
	}

	public String getDownText() {
		return downText;
	}

	/**
	 * 设置下载的文字
	 * 
	 * @param downText
	 */
	public void setDownText(String downText) {
		this.downText = downText;
	}

	
	
}
