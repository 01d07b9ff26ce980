/*
 * Adds an optional map-key column constraint to a column constraint, used for value collections
 * stored in a join table.
 */
package steel.dao.metadata;

public class JoinTableColumnConstraint extends ColumnConstraint {
	
	private ColumnConstraint keyColumnConstraint;

	public ColumnConstraint getKeyColumnConstraint() {
		return keyColumnConstraint;
	}

	public void setKeyColumnConstraint(ColumnConstraint keyColumnConstraint) {
		this.keyColumnConstraint = keyColumnConstraint;
	}

}
