/*
 * Caches, per condition class, what genHQLCondition and genHQLQuery need, so reflection and
 * annotation parsing run once per class. registerCondition builds one and stores it in a
 * ConcurrentHashMap keyed by the class.
 */
package steel.dao.simplequery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the engine knows of one condition class: its query definition, the alias of its entity
 * and its condition properties.
 */
public class ConditionMeta implements Serializable {
	private static final long serialVersionUID = 1L;

	private Class<?> conditionClass;
	private SimpleQueryDefinition simpleQueryDefinition;
	private String defaultPersistenceAlias;
	/**
	 * Filled by registerCondition in the order Introspector returns the property descriptors; the
	 * getter returns this list itself, so any change reaches every later query.
	 */
	private List<ExpressionBean> expressions = new ArrayList<ExpressionBean>();

	public Class<?> getConditionClass() {
		return conditionClass;
	}

	public void setConditionClass(Class<?> conditionClass) {
		this.conditionClass = conditionClass;
	}

	public SimpleQueryDefinition getSimpleQueryDefinition() {
		return simpleQueryDefinition;
	}

	public void setSimpleQueryDefinition(SimpleQueryDefinition simpleQueryDefinition) {
		this.simpleQueryDefinition = simpleQueryDefinition;
	}

	public String getDefaultPersistenceAlias() {
		return defaultPersistenceAlias;
	}

	public void setDefaultPersistenceAlias(String defaultPersistenceAlias) {
		this.defaultPersistenceAlias = defaultPersistenceAlias;
	}

	public List<ExpressionBean> getExpressions() {
		return expressions;
	}
}
