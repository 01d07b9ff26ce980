/*
 * Writes grid data as XML rows for a flexgrid request. The grid definition comes from a grid
 * service bean. The rows come from dataSource, which is either a plain Collection or a QueryResult
 * holding one page of elements plus the total count. While its cells are built, each element is
 * exposed as the request attribute "item", so cell templates evaluated through
 * ElMacroVariableContainer can refer to it. Other cell values come from JXPath paths and may be
 * translated through a dictionary service or a display pattern.
 */
package steel.web.taglibs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.support.RequestContextUtils;
import org.springframework.web.util.HtmlUtils;

import steel.dao.hibernate.QueryResult;
import steel.share.dictview.DictViewService;
import steel.util.MacroVariableInterpreter;
import steel.util.StringFormat;

/**
 * 生成flexgrid的数据。
 * 
 *
 */
public class FlexGridDataTag extends UITagSupport {
	private static final long serialVersionUID = 1L;
	private static Log logger=LogFactory.getLog(FlexGridDataTag.class);

	private String gridId;
	private String dvs="dictViewService";
	private String gs="gridService";
	private Object dataSource;
	/**
	 * Output IOExceptions are wrapped because doStartTag may only declare JspException.
	 */
	public int doStartTag() throws JspException {
		try {
			return doStartTagImpl();
		}catch(IOException e) {
			throw new JspException(e.getMessage(), e);
		}
		
	}
	
	private int doStartTagImpl() throws JspException, IOException {
		WebApplicationContext wac=RequestContextUtils.getWebApplicationContext(pageContext.getRequest(), pageContext.getServletContext());
		DictViewService dictViewServ = (DictViewService)wac.getBean(dvs);
		GridService gridService=(GridService)wac.getBean(gs);
		Grid grid=gridService.getGrid(gridId);
		JspWriter out=pageContext.getOut();
		// A missing or unsupported data source writes nothing, not even an empty rows element.
		if(dataSource==null){
			logger.warn("Not found the dataSource.");
			return SKIP_BODY;
		}
		
		Collection<?> list;
		long total;
		if(dataSource instanceof Collection){
			list=(Collection<?>)dataSource;
			// For a plain collection, total equals the number of rows written.
			total=list.size();
		}else if(dataSource instanceof QueryResult){
			QueryResult<?> qr=(QueryResult<?>)dataSource;
			list=qr.getElements();
			total=qr.getCount();
		}else{
			logger.warn("Unsupported dataSource="+"["+dataSource.getClass()+"].");
			return SKIP_BODY;
		}
		
		out.print("<rows>");
		out.print("<page>");
		String page=pageContext.getRequest().getParameter("page");
		// The page defaults to 1 when the request has no page parameter, and it is escaped because
		// it is echoed from the request.
		if (page==null) {
			page="1";
		}
		out.print(HtmlUtils.htmlEscapeDecimal(page));
		out.print("</page>");
		out.print("<total>");
		out.print(total);
		out.print("</total>");
		ElMacroVariableContainer mvc=new ElMacroVariableContainer(pageContext);
		int r=0;
		for (Object element:list) {
			JXPathContext jxpathContext=JXPathContext.newContext(element);
			pageContext.getRequest().setAttribute("item", element);
			out.print("<row id='");
			// Row ids come from the grid's rowId JXPath expression, or else from a counter that
			// starts at 0 and only advances in this branch.
			if (grid.getRowId()!=null) {
				out.print(jxpathContext.getValue(grid.getRowId()));
			}else{
				out.print(r++);
			}
			out.print("'>");
			for (int i=0; i<grid.getColumns().size(); i++) {
				Column col=grid.getColumns().get(i);
				String str;
				if (col.getTemplate()!=null) {
					str=MacroVariableInterpreter.interpret(col.getTemplate(), "${", "}", mvc);
				}else{
					Object value=jxpathContext.getValue(col.getProperty());
					if (value==null) {
						str=null;
					}else{
						if(col.getClassCode()!=null){
							// A dictionary-coded value containing commas, such as "01,02", is
							// split into a list so all its codes are translated together through
							// getNameByCodes.
							if(value.toString().split(",").length>1){
								String[] values=value.toString().split(",");
								List<String> valueArray=new ArrayList<String>(); 
								for(String s:values){
									valueArray.add(s);
								}
								value=valueArray;
							} 
							if(value instanceof Collection){
								str=dictViewServ.getNameByCodes(col.getClassCode(), (Collection<?>)value);
							}else{
								str=dictViewServ.getNameByCode(col.getClassCode(), value.toString());
							}
						}else if (col.getDisplayPattern()!=null) {
							str=StringFormat.toString(col.getDisplayPattern(), value);
						}else{
							str=value.toString();
						}
					}
				}
				out.print("<cell><![CDATA[");
				// A literal "]]>" in the text would end the CDATA section early, so it is split
				// across two sections; null prints as an empty cell.
				out.print(str==null ? "":str.replace("]]>", "]]]]><![CDATA[>"));
				out.print("]]></cell>");
			}
			out.print("</row>");
			// Removing the attribute keeps the last element from leaking into the rest of the
			// page.
			pageContext.getRequest().removeAttribute("item");
		}
		out.println("</rows>");
		return SKIP_BODY;
	}

	public String getGridId() {
		return gridId;
	}

	public void setGridId(String gridId) {
		this.gridId = gridId;
	}

	public String getDvs() {
		return dvs;
	}

	public void setDvs(String dvs) {
		this.dvs = dvs;
	}

	public String getGs() {
		return gs;
	}

	public void setGs(String gs) {
		this.gs = gs;
	}

	public Object getDataSource() {
		return dataSource;
	}

	public void setDataSource(Object dataSource) {
		this.dataSource = dataSource;
	}

}
