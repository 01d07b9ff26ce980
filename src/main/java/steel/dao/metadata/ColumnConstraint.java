/*
 * Property constraint that adds a link to a database column constraint and a native-generation
 * flag.
 */
package steel.dao.metadata;

public class ColumnConstraint extends PropertyConstraint {
	private DbColumnConstraint dbColumnConstraint;
	/**
	 * False unless set, so a constraint built without calling the setter reports no native
	 * generation.
	 */
	private boolean generateByNative = false;

	public DbColumnConstraint getDbColumnConstraint() {
		return dbColumnConstraint;
	}

	public void setDbColumnConstraint(DbColumnConstraint dbColumnConstraint) {
		this.dbColumnConstraint = dbColumnConstraint;
	}

	public boolean isGenerateByNative() {
		return generateByNative;
	}

	public void setGenerateByNative(boolean generateByNative) {
		this.generateByNative = generateByNative;
	}

}
