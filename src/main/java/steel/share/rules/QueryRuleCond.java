/*
 * Query condition for Rule entities built on the simple query annotations: ruleId is compared with
 * the default operator, while name and ruleName are both like filters on the entity's name
 * property.
 */
package steel.share.rules;

import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

@Condition(entity = Rule.class)
public class QueryRuleCond extends OrderableCondition {
	private static final long serialVersionUID = 1L;
	private String ruleId;
	private String name;
	private String ruleName;
	
	@Expression
	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	@Expression(operator = "like")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * ruleName names persistenceProperty explicitly, so it targets the same persisted name
	 * property as name.
	 */
	@Expression(persistenceProperty="name",operator = "like")
	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}
	
}
