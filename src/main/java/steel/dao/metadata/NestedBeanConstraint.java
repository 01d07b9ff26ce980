package steel.dao.metadata;

/**
 * A collection or map property whose elements are beans stored in their own table, with an
 * optional map-key column constraint that is null for collections without keys.
 */
public class NestedBeanConstraint extends PropertyConstraint {

	/**
	 * Bean class of the elements, which are stored in their own table.
	 */
	private Class<?> elementClass;

	private ColumnConstraint keyColumnConstraint;

	public Class<?> getElementClass() {
		return elementClass;
	}

	public void setElementClass(Class<?> elementClass) {
		this.elementClass = elementClass;
	}

	/**
	 * Null for a collection without keys, so callers must test it first.
	 */
	public ColumnConstraint getKeyColumnConstraint() {
		return keyColumnConstraint;
	}

	public void setKeyColumnConstraint(ColumnConstraint keyColumnConstraint) {
		this.keyColumnConstraint = keyColumnConstraint;
	}

}
