/*
 * Mutable bean for one grid column: header title, bean property path, class code, display pattern,
 * metadata, alignment, template, sortability, size and width. Grid collects these in the order
 * they are added.
 */
package steel.web.taglibs;

/**
 * One column of a grid definition.
 */
public class Column {
	private String title;
	private String property;
	private String classCode;
	private String displayPattern;
	private String metaData;
	private String align;
	private String template;
	/**
	 * Columns are sortable unless set otherwise.
	 */
	private boolean sortable = true;
	/**
	 * Starts at -1 when no size has been set, so it is not confused with an explicit zero.
	 */
	private int size = -1;
	/**
	 * Integer rather than int, so an unset width stays null, unlike size.
	 */
	private Integer width;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public String getDisplayPattern() {
		return displayPattern;
	}

	public void setDisplayPattern(String displayPattern) {
		this.displayPattern = displayPattern;
	}

	public String getMetaData() {
		return metaData;
	}

	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public boolean isSortable() {
		return sortable;
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}
}
