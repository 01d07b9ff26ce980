/*
 * Holds the clauses read from a condition class's @Condition.
 * SimpleQueryFactoryImpl.registerCondition fills one per class, and genHQLQuery copies its select,
 * from and where clauses into each HQLQuery it builds.
 */
package steel.dao.simplequery;

import java.io.Serializable;

/**
 * The clauses of a condition class, taken from its @Condition; the from clause is always filled
 * ("pkg.Entity alias").
 */
public class ConditionDefinition implements Serializable {
	private static final long serialVersionUID = 1L;

	private String selectClause;
	private String fromClause;
	private String whereClause;
	private String separateTarget;
	private Class<?> entity;

	public String getSelectClause() {
		return selectClause;
	}

	public void setSelectClause(String selectClause) {
		this.selectClause = selectClause;
	}

	public String getFromClause() {
		return fromClause;
	}

	public void setFromClause(String fromClause) {
		this.fromClause = fromClause;
	}

	public String getWhereClause() {
		return whereClause;
	}

	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}

	public String getSeparateTarget() {
		return separateTarget;
	}

	public void setSeparateTarget(String separateTarget) {
		this.separateTarget = separateTarget;
	}

	public Class<?> getEntity() {
		return entity;
	}

	public void setEntity(Class<?> entity) {
		this.entity = entity;
	}
}
