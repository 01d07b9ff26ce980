/*
 * Prints one property of the bean held by an enclosing WithBeanTag, as a table header and cell, as
 * the title alone, or as the value alone. Metadata for the property is found by the bean's class
 * name plus the property name, then copied. Tag attributes can therefore override the title and
 * display pattern without changing the registry's item. Values are read with JXPath unless
 * propertyValue is given. They are translated through the dictionary service or formatted by
 * pattern, then HTML-escaped.
 */
package steel.web.taglibs;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.jxpath.JXPathContext;
import org.springframework.beans.BeanUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.support.RequestContextUtils;
import org.springframework.web.util.HtmlUtils;

import steel.metadata.MetaDataItem;
import steel.metadata.MetaDataRegistry;
import steel.share.dictview.DictViewService;
import steel.util.StringFormat;

/**
 * JSP Tag class which get the property of bean.
 * 
 *
 */

public class HTMLBeanPropertyReader extends TagSupport{
	private static final long serialVersionUID = 1L;
	private String propertyName;
	private String propertyValue;
	private String displayPattern;
	private String title;
	/**
	 * "nameOnly" prints the title and "bodyOnly" prints the value; any other value, including the
	 * default, prints both.
	 */
	private String opType="both";
	
	public int doEndTag() throws JspException {
		WebApplicationContext wac=RequestContextUtils.getWebApplicationContext(pageContext.getRequest(), pageContext.getServletContext());
		MetaDataRegistry mds=(MetaDataRegistry)wac.getBean("metaDataRegistry");
		DictViewService dictViewServ = (DictViewService)wac.getBean("dictViewService");
		StringBuffer printHTML=new StringBuffer();
		// Outside a WithBeanTag nothing is printed and the page continues.
		if(getParent()!=null&&getParent() instanceof WithBeanTag){
			Object beanInstance=((WithBeanTag)getParent()).getObj();
			JXPathContext context = JXPathContext.newContext(beanInstance);
			String metaId=beanInstance.getClass().getName()+"."+propertyName;
			MetaDataItem item=new MetaDataItem();
			BeanUtils.copyProperties(mds.getMetaData(metaId), item);
			if(this.displayPattern!=null) item.setDisplayPattern(this.displayPattern);
			if(this.title!=null) item.setTitle(this.title);
			if(opType.equals("nameOnly")){
				printHTML.append(item.getTitle());
			}else{
				Object printValue=this.propertyValue;
				if(printValue==null){
					// A null property reads as an empty string, so it skips the dictionary lookup.
					if(context.getValue(this.propertyName)==null){
						printValue="";
					}else{
						printValue=context.getValue(this.propertyName);
					}
				}
				// Each comma-separated code is translated on its own; "A,B" becomes the two names
				// joined by a comma, and the trailing comma is removed afterwards.
				if(item.getClassCode()!=null&&!printValue.equals("")){
					StringBuffer explainString = new StringBuffer();
					for(String s:printValue.toString().split(",")){
						explainString.append(dictViewServ.getNameByCode(item.getClassCode(), s)).append(",");
					}
					if(explainString.length()>=1) explainString.deleteCharAt(explainString.length()-1);
					printValue=explainString.toString();
				}else if(item.getDisplayPattern()!=null){
					printValue=StringFormat.toString(item.getDisplayPattern(), printValue);
				}
				// Escaping happens after translation and formatting, so names and formatted text
				// are escaped too. An empty result becomes a non-breaking space so the table cell
				// keeps its shape.
				printValue=HtmlUtils.htmlEscape(printValue.toString());
				if(printValue.toString().equals("")) printValue=new String("&nbsp;");
				if(opType.equals("bodyOnly")){
					printHTML.append(printValue);
				}else{
					printHTML.append("<th>")
						.append(item.getTitle())
						.append(":</th>")
						.append("<td>")
						.append(printValue)
						.append("</td>");
				}
			}
      JspWriter objOut=null;   
      try 
      {   
         objOut = this.pageContext.getOut();   
         objOut.println(printHTML); 
         return EVAL_PAGE;  
      } 
      catch (Exception e) 
      {   
        try 
        {   
        	// Output failures are passed to the page's error handling, and only failures of that
        	// handling become a JspException.
        	pageContext.handlePageException(e);   
        }
        catch (ServletException e2) 
        {   
        	throw new JspException(e2.getMessage());   
        }
        catch (IOException e2) 
        {   
          throw new JspException(e2.getMessage());   
        }   
      }
      finally 
      {   
         if (objOut != null) 
         {   
            objOut=null;
         }   
      }
			
		}
		return EVAL_PAGE;
	}
	
	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}

	public String getDisplayPattern() {
		return displayPattern;
	}

	public void setDisplayPattern(String displayPattern) {
		this.displayPattern = displayPattern;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getOpType() {
		return opType;
	}

	public void setOpType(String opType) {
		this.opType = opType;
	}
}
