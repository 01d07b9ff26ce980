package steel.dao.metadata;

/**
 * Rules of one database column as the result-set metadata gives them; the name is lower case.
 */
public class DbColumnConstraint {

	/**
	 * A java.sql.Types code.
	 */
	private int dataType;

	/**
	 * Precision for NUMERIC and DECIMAL, display size for the other types.
	 */
	private int columnSize;

	/**
	 * Digits after the decimal point, as the result-set metadata reports them.
	 */
	private int scale;

	private boolean nullable;

	/**
	 * Kept in lower case, so compare it with lower-cased names.
	 */
	private String columnName;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getColumnSize() {
		return columnSize;
	}

	public void setColumnSize(int columnSize) {
		this.columnSize = columnSize;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

}
