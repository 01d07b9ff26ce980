/*
 * Facade over rules, rule instances and rule groups. Each of the three kinds has a paged query
 * that takes a condition object plus first and max, a save, and a delete by string id.
 */
package steel.share.rules.service.inf;

import steel.dao.hibernate.QueryResult;
import steel.share.rules.QueryRuleCond;
import steel.share.rules.QueryRuleGroupCond;
import steel.share.rules.QueryRuleInstanceCond;
import steel.share.rules.Rule;
import steel.share.rules.RuleGroup;
import steel.share.rules.RuleInstance;

public interface BdsRuleService
{
	/**
	 * In the implementation, first and max are passed unchanged to RuleService, after the
	 * condition's strings go through StringTrimmer.
	 */
	public QueryResult<Rule> queryRule(QueryRuleCond cond, long first, long max);

	/**
	 * The implementation converts the rule's raw parameter maps into RuleParameter objects before
	 * persisting.
	 */
	public void saveRule(Rule rule);
	
	public void deleteRule(String ruleId);
	
	// ------------------------------------------------------------------------------------------
	// The rule instance.
	// ------------------------------------------------------------------------------------------
	public QueryResult<RuleInstance> queryRuleInstance(QueryRuleInstanceCond cond, long first, long max);

	public void saveRuleInstance(RuleInstance ruleInstance);
	
	public void deleteRuleInstance(String ruleInstanceId);
	
	// ------------------------------------------------------------------------------------------
	// The rule group.
	// ------------------------------------------------------------------------------------------
	public QueryResult<RuleGroup> queryRuleGroup(QueryRuleGroupCond cond, long first, long max);

	public void saveRuleGroup(RuleGroup ruleGroup);
	
	public void deleteRuleGroup(String ruleGroupId);
}
