/*
 * Service contract, marked @MdpService, for running rules and for managing Rule, RuleInstance and
 * RuleGroup records. Each action takes a list of facts and returns a list of objects, run against
 * a rule instance, a rule directly or a rule group. The query methods take a condition object plus
 * a first-result offset and a maximum result count.
 */
package steel.share.rules;

import java.util.List;

import steel.dao.hibernate.QueryResult;
import steel.spring.mdp.annotation.MdpService;

@MdpService
public interface RuleService {

	List<Object> ruleAction(String ruleInstanceId, List<Object> facts);

	List<Object> staticRuleAction(String ruleId, List<Object> facts);

	List<Object> ruleGroupAction(String ruleGroupId, List<Object> facts);

	QueryResult<Rule> queryRule(QueryRuleCond cond,long firstResult,long maxResults);

	Rule getRule(String ruleId);

	void saveRule(Rule rule);

	void deleteRule(String ruleId);

	QueryResult<RuleInstance> queryRuleInstance(QueryRuleInstanceCond cond, long firstResult,
			long maxResults);

	String getRuleInstanceName(String ruleInstanceId);

	void saveRuleInstance(RuleInstance ruleInstance);

	void deleteRuleInstance(String ruleInstanceId);

	RuleInstance getRuleInstance(String ruleInstanceId);

	QueryResult<RuleGroup> queryRuleGroup(QueryRuleGroupCond cond, long firstResult,long maxResults);

	void saveRuleGroup(RuleGroup ruleGroup);

	void deleteRuleGroup(String ruleGroupId);

}
