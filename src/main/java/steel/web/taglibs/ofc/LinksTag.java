/*
 * Prints the comma-separated links attribute, passing each entry through the urlPattern format
 * string and joining the results again with commas.
 */
package steel.web.taglibs.ofc;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class LinksTag extends TagSupport{

	private static final long serialVersionUID = 1L;
	private String urlPattern;
	private String links;

	@Override
	public int doStartTag() throws JspException {
		try {
			if(urlPattern == null) urlPattern = "";
			StringBuffer sb = new StringBuffer("");
			// With urlPattern data?id=%s and links a,b, the output is data?id=a,data?id=b. A null
			// pattern makes every entry empty. A null links value, or one that splits into no
			// entries, fails and is rethrown as a JspException.
			for(String s : links.split(",")){
				sb.append(String.format(urlPattern, s));
				sb.append(",");
			}
			pageContext.getOut().print(sb.substring(0, sb.length() - 1));
		} catch (Exception e) {
			throw new JspException(e.getMessage(), e);
		}
		return SKIP_BODY;
	}

	public String getUrlPattern() {
		return urlPattern;
	}

	public void setUrlPattern(String urlPattern) {
		this.urlPattern = urlPattern;
	}

	public String getLinks() {
		return links;
	}

	public void setLinks(String links) {
		this.links = links;
	}
	
}
