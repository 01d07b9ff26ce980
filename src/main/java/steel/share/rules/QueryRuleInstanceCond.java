/*
 * Query condition for RuleInstance entities built on the simple query annotations: ruleId and
 * ruleInstanceId use the annotation's default operator, while ruleInstanceName uses a like filter.
 */
package steel.share.rules;

import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

@Condition(entity = RuleInstance.class)
public class QueryRuleInstanceCond extends OrderableCondition {

	private static final long serialVersionUID = 1L;

	private String ruleId;
	private String ruleInstanceId;
	private String ruleInstanceName;
	
	/**
	 * Filters instances by their owning rule, the rule_id column that RuleInstance maps.
	 */
	@Expression
	public String getRuleId() {
		return ruleId;
	}
	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}
	@Expression
	public String getRuleInstanceId() {
		return ruleInstanceId;
	}
	public void setRuleInstanceId(String ruleInstanceId) {
		this.ruleInstanceId = ruleInstanceId;
	}
	
	@Expression(operator = "like")
	public String getRuleInstanceName() {
		return ruleInstanceName;
	}
	public void setRuleInstanceName(String ruleInstanceName) {
		this.ruleInstanceName = ruleInstanceName;
	}

}
