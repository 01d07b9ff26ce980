/*
 * Writes a flexgrid column model: one JavaScript object literal for each column of a grid
 * definition, which is fetched by id from a grid service bean. Column width comes from the
 * definition or is estimated from character counts.
 */
package steel.web.taglibs;

import javax.servlet.jsp.JspException;

/**
 * 生成flexgrid的列模型。
 * 
 *
 */
public class FlexGridColModelTag extends UITagSupport {
	private static final long serialVersionUID = 1L;

	public static final int DEFAULT_FONT_WIDTH = 14;
	public static final int DEFAULT_PADDING_WIDTH = 4;
	private String gridId;
	/**
	 * Bean name used to look up the GridService; the tag attribute can override it.
	 */
	private String gs="gridService";
	private int fontWidth=DEFAULT_FONT_WIDTH;
	private int paddingWidth=DEFAULT_PADDING_WIDTH;

	public int doStartTag() throws JspException {
		GridService gridService=(GridService)getBean(gs);
		Grid grid=gridService.getGrid(gridId);
		HtmlPrinter out = getHtmlOut();
		boolean first=true;
		for (Column col:grid.getColumns()) {
			// The comma goes before every column except the first, so no trailing separator is
			// written.
			if (!first) {
				out.printLine(",");
			}else{
				first=false;
			}
			out.print("{display: '");
			out.print(col.getTitle());
			out.print("', name: '");
			out.print(col.getProperty());
			out.print("', width: ");
			if (col.getWidth()!=null) {
				out.print(String.valueOf(col.getWidth()));
			}else{
				// With no explicit width, the larger of size and title length is multiplied by
				// fontWidth, then padding is added; size 5 and an eight-character title give
				// 14*8+4 = 116.
				int size=col.getSize();
				if (col.getTitle().length()>size) {
					size=col.getTitle().length();
				}
				out.print(String.valueOf(fontWidth*size+paddingWidth));
			}
			out.print(", sortable: ");
			out.print(String.valueOf(col.isSortable()));
			out.print(", align: '");
			out.print(String.valueOf(col.getAlign()));
			out.print("'}");
		}
		return SKIP_BODY;
	}

	public String getGridId() {
		return gridId;
	}

	public void setGridId(String gridId) {
		this.gridId = gridId;
	}

	public String getGs() {
		return gs;
	}

	public void setGs(String gs) {
		this.gs = gs;
	}

	public int getFontWidth() {
		return fontWidth;
	}

	public void setFontWidth(int fontWidth) {
		this.fontWidth = fontWidth;
	}

	public int getPaddingWidth() {
		return paddingWidth;
	}

	public void setPaddingWidth(int paddingWidth) {
		this.paddingWidth = paddingWidth;
	}
}
