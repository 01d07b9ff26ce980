package steel.dao.metadata;

/**
 * Constraint of one bean property; the subclasses say where its rule comes from.
 */
public class PropertyConstraint {

	/**
	 * Java type of the bean property this constraint belongs to.
	 */
	private Class<?> type;

	public Class<?> getType() {
		return type;
	}

	public void setType(Class<?> type) {
		this.type = type;
	}

}
