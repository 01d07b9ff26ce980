package steel.web.taglibs.ofc;

import java.net.URLEncoder;
import java.util.Date;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Embed OpenFlashChart to JSP page.
 */
public class OpenFlashChartTag extends TagSupport {

	/**
	 * Long Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	/** The data URL. */
	private String dataUrl;

	/** The quality. */
	private String quality = "high";

	/** The allow script access. */
	private String allowScriptAccess = "sameDomain";

	/** The width. */
	private String width;

	/** The height. */
	private String height;

	/** The id. */
	private String id;

	/** The align. */
	private String align;

	/** The name. */
	private String name;

	/** The bgcolor. */
	private String bgcolor;

	/** The movie. */
	private String movie = "/res/flash/open-flash-chart.swf";

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	@Override
	public int doStartTag() throws JspException {
		try {
			JspWriter out = pageContext.getOut();

			// The object element carries the ActiveX classid, and the nested embed covers other
			// browsers. Settings are written to both, so a change to one must be made in the
			// other.
			out.print("<object classid=\"clsid:d27cdb6e-ae6d-11cf-96b8-444553540000\" ");
			// The codebase scheme follows the request, so a secure page does not reference the cab
			// over plain http.
			String protocol = pageContext.getRequest().isSecure() ? "https"
					: "http";

			out.print("codebase=\""
					+ protocol
					+ "://fpdownload.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=8,0,0,0\" ");
			// Width and height are always written, even when unset, so both attributes need to be
			// given.
			out.print("width=\"" + width + "\" height=\"" + height + "\"");
			if (id != null)
				out.print(" id=\"" + id + "\"");
			if (align != null)
				out.print(" align=\"" + align + "\"");
			out.println(">");

			// allowScriptAccess defaults to sameDomain and is written to both the param and the
			// embed.
			out.println("<param name=\"allowScriptAccess\" value=\""
					+ allowScriptAccess + "\" />");
			// wmode is fixed to transparent and cannot be set from the tag.
			out.println("<param name=\"wmode\" value=\"transparent\" />");

			out.println("<param name=\"quality\" value=\"" + quality + "\" />");
			if (bgcolor != null)
				out.println("<param name=\"bgcolor\" value=\"" + bgcolor
						+ "\" />");

			// Builds contextPath + movie + "?data=" + the encoded form of dataUrl followed by
			// "?_time=<millis>". For context "/app" and dataUrl "/chart.do", this gives
			// /app/res/flash/open-flash-chart.swf?data=%2Fchart.do%3F_time%3D<millis>. The ?_time=
			// is encoded, so it stays inside the data value. dataUrl must be set, or encode
			// throws.
			StringBuffer sb = new StringBuffer();
			sb.append(pageContext.getServletContext().getContextPath());
			sb.append(movie);
			sb.append("?");
			sb.append("data=");
			sb.append(URLEncoder.encode(dataUrl, "UTF-8"));
			sb.append(URLEncoder.encode("?_time=", "UTF-8"));
			// The current time makes the data URL differ on every render, so a cached copy of the
			// chart data is not reused. Digits need no encoding.
			sb.append(String.valueOf(new Date().getTime()));
			out.println("<param name=\"movie\" value=\"" + sb.toString()
					+ "\" />");
			// The same URL feeds both the movie param and the embed src, so both load identical
			// data.
			out.print("<embed src=\"" + sb.toString() + "\" ");
			out.print("quality=\"" + quality + "\" ");
			if (bgcolor != null)
				out.print("bgcolor=\"" + bgcolor + "\" ");
			out.print("width=\"" + width + "\" ");
			out.print("height=\"" + height + "\" ");
			if (name != null)
				out.print("name=\"" + name + "\" ");
			if (align != null)
				out.print("align=\"" + align + "\" ");
			out.print("allowScriptAccess=\"" + allowScriptAccess + "\" ");
			out.print("type=\"application/x-shockwave-flash\" ");
			out
					.print("pluginspage=\"http://www.macromedia.com/go/getflashplayer\" ");
			// The embed takes its id from name, while the object uses id.
			if (name != null)
				out.print("id=\"" + name + "\" ");
			out.println("/>");
			out.println("</object>");
		} catch (Exception e) {
			throw new JspException(e.getMessage(), e);
		}

		return SKIP_BODY;
	}

	/**
	 * Gets the data url.
	 * 
	 * @return the data url
	 */
	public String getDataUrl() {
		return dataUrl;
	}

	/**
	 * Sets the data url.
	 * 
	 * @param dataUrl
	 *            the new data url
	 */
	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}

	/**
	 * Gets the quality.
	 * 
	 * @return the quality
	 */
	public String getQuality() {
		return quality;
	}

	/**
	 * Sets the quality.
	 * 
	 * @param quality
	 *            the new quality
	 */
	public void setQuality(String quality) {
		this.quality = quality;
	}

	/**
	 * Gets the allow script access.
	 * 
	 * @return the allow script access
	 */
	public String getAllowScriptAccess() {
		return allowScriptAccess;
	}

	/**
	 * Sets the allow script access.
	 * 
	 * @param allowScriptAccess
	 *            the new allow script access
	 */
	public void setAllowScriptAccess(String allowScriptAccess) {
		this.allowScriptAccess = allowScriptAccess;
	}

	/**
	 * Gets the width.
	 * 
	 * @return the width
	 */
	public String getWidth() {
		return width;
	}

	/**
	 * Sets the width.
	 * 
	 * @param width
	 *            the new width
	 */
	public void setWidth(String width) {
		this.width = width;
	}

	/**
	 * Gets the height.
	 * 
	 * @return the height
	 */
	public String getHeight() {
		return height;
	}

	/**
	 * Sets the height.
	 * 
	 * @param height
	 *            the new height
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the id.
	 * 
	 * @param id
	 *            the new id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Gets the align.
	 * 
	 * @return the align
	 */
	public String getAlign() {
		return align;
	}

	/**
	 * Sets the align.
	 * 
	 * @param align
	 *            the new align
	 */
	public void setAlign(String align) {
		this.align = align;
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            the new name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the bgcolor.
	 * 
	 * @return the bgcolor
	 */
	public String getBgcolor() {
		return bgcolor;
	}

	/**
	 * Sets the bgcolor.
	 * 
	 * @param bgcolor
	 *            the new bgcolor
	 */
	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}

	/**
	 * Gets the movie.
	 * 
	 * @return the movie
	 */
	public String getMovie() {
		return movie;
	}

	/**
	 * Sets the movie.
	 * 
	 * @param movie
	 *            the new movie
	 */
	public void setMovie(String movie) {
		this.movie = movie;
	}
}
