package steel.dao.simplequery;

import java.io.Serializable;

/**
 * A registered query: its name (the condition class name) and its clauses.
 */
public class SimpleQueryDefinition implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Full name of the condition class, the key it is stored under in the factory.
	 */
	private String name;
	private ConditionDefinition condition;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ConditionDefinition getCondition() {
		return condition;
	}

	public void setCondition(ConditionDefinition condition) {
		this.condition = condition;
	}
}
