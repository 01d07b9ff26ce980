/*
 * Query condition for RuleGroup entities built on the simple query annotations: ruleGroupId uses
 * the default operator and ruleGroupName uses like.
 */
package steel.share.rules;

import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

@Condition(entity=RuleGroup.class)
public class QueryRuleGroupCond extends OrderableCondition {
	private static final long serialVersionUID = 1L;
	private String ruleGroupId;
	private String ruleGroupName;
    

	/**
	 * No operator is given here, so the annotation's default comparison applies to the group id.
	 */
	@Expression
	public String getRuleGroupId() {
		return ruleGroupId;
	}

	public void setRuleGroupId(String ruleGroupId) {
		this.ruleGroupId = ruleGroupId;
	}

	@Expression(operator = "like")
	public String getRuleGroupName() {
		return ruleGroupName;
	}

	public void setRuleGroupName(String ruleGroupName) {
		this.ruleGroupName = ruleGroupName;
	}
	
	

}
