package steel.dao.metadata;

/**
 * A value column stored in a join table, with an optional map-key column constraint that is null
 * for collections without keys.
 */
public class JoinTableColumnConstraint extends ColumnConstraint {
	
	private ColumnConstraint keyColumnContraint;

	public ColumnConstraint getKeyColumnContraint() {
		return keyColumnContraint;
	}

	public void setKeyColumnContraint(ColumnConstraint keyColumnContraint) {
		this.keyColumnContraint = keyColumnContraint;
	}

}
