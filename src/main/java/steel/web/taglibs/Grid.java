package steel.web.taglibs;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid definition parsed by GridServiceImpl: the bean class of its rows, the row id path and its
 * columns.
 */
public class Grid {
	private String beanClass;
	private String rowId;
	private long lastModified;
	/**
	 * An Integer, so null means no width was given.
	 */
	private Integer width;
	private List<Column> columns = new ArrayList<Column>();

	public String getBeanClass() {
		return beanClass;
	}

	public void setBeanClass(String beanClass) {
		this.beanClass = beanClass;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public void addColumn(Column column) {
		columns.add(column);
	}

	/**
	 * Returns the live list in the order columns were added; changes through it change this grid.
	 */
	public List<Column> getColumns() {
		return columns;
	}
}
