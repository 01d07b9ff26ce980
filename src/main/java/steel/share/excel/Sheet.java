/*
 * Holds the definition of one template's sheet: a bean class name, a width, a title, a data source
 * name and an ordered list of columns. Columns are appended through addColumn to a list that
 * getColumns hands out directly, so callers see and can change the live list. lastModified is a
 * plain long stored alongside.
 */
package steel.share.excel;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个模板对应一个Sheet：bean类、列宽、标题、数据源和各列
 *
 */
public class Sheet {

	private String beanClass;

	private int width;

	private String title;

	private String dataSource;

	/**
	 * Starts empty, never null, so addColumn needs no setup.
	 */
	private List<Column> columns = new ArrayList<Column>();

	private long lastModified;

	public String getBeanClass() {
		return beanClass;
	}

	public void setBeanClass(String beanClass) {
		this.beanClass = beanClass;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public void addColumn(Column column) {
		columns.add(column);
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
}
