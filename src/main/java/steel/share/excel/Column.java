/*
 * Holds the settings of one exported column, filled from a vxls template and read by the Excel
 * generator callbacks. The generators evaluate property as a JXPath expression on each row object.
 * Any non-null title, dictionary class code or display pattern here overrides the matching
 * registry metadata on a copy. When summary is set, the column's values are totalled.
 */
package steel.share.excel;

/**
 * 一个字段对应一个列
 *
 */
public class Column {

	/**
	 * 属性名
	 */
	private String property;
	
	/**
	 * 元数据编码
	 */
	private String metaData;
	
	/**
	 * 是否汇总
	 */
	private boolean summary;
	
	/**
	 * 列名
	 */
	private String title;
	
	/**
	 * 字典类型
	 */
	private String classCode;
	
	/**
	 * 显示格式
	 */
	private String displayPattern;
	
	/**
	 * 输出格式
	 */
	private String dataFormat;

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	/**
	 * A non-null code is looked up in the registry directly; when it is null, metadata comes from
	 * the sheet's bean class and this column's property.
	 */
	public String getMetaData() {
		return metaData;
	}

	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}

	public boolean isSummary() {
		return summary;
	}

	public void setSummary(boolean summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}
	
	
}
