/*
 * Prints the pixel width of each grid column as a list such as [100, 125, 375]. Columns with a
 * fixed width keep it. The rest of the total width, taken from the width attribute or else the
 * grid definition, is shared among the other columns in proportion to their size.
 */
package steel.web.taglibs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;

/**
 * 计算表格中各列的宽度
 *
 */
public class InGridColWidthsTag extends UITagSupport {

	private static final long serialVersionUID = 1L;

	private String gridId;
	
	private String gs = "gridService";
	
	private Integer width;

	public int doStartTag() throws JspException {
		GridService gridService = (GridService) this.getBean(gs);
		Grid grid = gridService.getGrid(gridId);
		
		// The width attribute takes priority over the grid's width; one of the two must be
		// present.
		Integer w = width;
		if (w==null) {
			w = grid.getWidth();
			if (w==null) {
				throw new RuntimeException("The width of grid is required.");
			}
		}

		int totalSize = 0;
		int colCount = grid.getColumns().size();
		List<Integer> colWidths = new ArrayList<Integer>();
		// The first pass takes the fixed widths from the total and sums the sizes of the flexible
		// columns.
		for (int i=0;i<colCount;i++) {
			Column col = grid.getColumns().get(i);
			if (col.getWidth()!=null) {
				colWidths.add(col.getWidth());
				w -= col.getWidth();
			} else {
				colWidths.add(null);
				totalSize += col.getSize();
			}
		}
		
		for (int i=0;i<colCount;i++) {
			Column col = grid.getColumns().get(i);
			if (colWidths.get(i)==null) {
				// For example, width 600, one fixed column of 100 and sizes 10 and 30 give
				// 10*500/40=125 and 30*500/40=375. Integer division can leave a few pixels
				// unassigned.
				colWidths.set(i, col.getSize()*w/totalSize);
			}
		}
		
		try {
			// List.toString produces the bracketed, comma-separated form.
			pageContext.getOut().print(colWidths.toString());
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		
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

	public String getGs() {
		return gs;
	}

	/**
	 * 设置表格定义的获取方式
	 * 
	 * @param gs
	 */
	public void setGs(String gs) {
		this.gs = gs;
	}

	public Integer getWidth() {
		return width;
	}

	/**
	 * 设置表格的宽度
	 * 
	 * @param width
	 */
	public void setWidth(Integer width) {
		this.width = width;
	}

	
	
}
