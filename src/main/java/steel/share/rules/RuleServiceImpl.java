/*
 * Runs rule templates against a caller's facts, and stores rules, rule instances and rule groups
 * through three DAOs. Each action method copies the facts and adds a RuleActionReturn; instance
 * and group runs also add a ParametersFact built from each rule and its instance. It then runs a
 * template from the factory and returns what the return fact collected. Templates are cached per
 * rule id and per group id, each tied to the update time it was built from and rebuilt once that
 * time no longer matches. The save methods stamp the current time before writing, which is what
 * makes cached templates stale.
 */
package steel.share.rules;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeanUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import steel.dao.hibernate.QueryResult;
import steel.share.rules.dao.RuleDao;
import steel.share.rules.dao.RuleGroupDao;
import steel.share.rules.dao.RuleInstanceDao;
import steel.spring.mdp.annotation.MdpService;

@MdpService(serviceInterfaceClass = RuleService.class)
public class RuleServiceImpl implements RuleService {

	private RuleDao ruleDao;
	private RuleInstanceDao ruleInstanceDao;
	private RuleTemplateFactory ruleTemplateFactory;
	private RuleGroupDao ruleGroupDao;

	/**
	 * Pairs a built template with the update time it was built from; a cache entry is reused only
	 * while that time still equals the source's current time.
	 */
	private class RuleTemplateCart {
		private RuleTemplate ruleTemplate;
		private Date updateTime;

		public RuleTemplate getRuleTemplate() {
			return ruleTemplate;
		}

		public void setRuleTemplate(RuleTemplate ruleTemplate) {
			this.ruleTemplate = ruleTemplate;
		}

		public Date getUpdateTime() {
			return updateTime;
		}

		public void setUpdateTime(Date updateTime) {
			this.updateTime = updateTime;
		}
	}

	/**
	 * Template cache keyed by rule id, each entry built from that single rule's text; the
	 * concurrent map lets simultaneous actions read and replace entries.
	 */
	private ConcurrentHashMap<String, RuleTemplateCart> ruleTemplateCache = new ConcurrentHashMap<String, RuleTemplateCart>();
	/**
	 * Template cache keyed by group id, each entry built from the texts of all the group's rules.
	 */
	private ConcurrentHashMap<String, RuleTemplateCart> ruleTemplateCacheByGroupId = new ConcurrentHashMap<String, RuleTemplateCart>();

	/**
	 * Builds one template from every rule in the group, in the group's instance order, and reuses
	 * it until the update time of the group or of one of its rules changes.
	 */
	private RuleTemplate getRuleTemplateByGroupId(String ruleGroupId) {
		RuleGroup ruleGrp = ruleGroupDao.get(ruleGroupId);
		RuleTemplateCart cart = ruleTemplateCacheByGroupId.get(ruleGroupId);
		// Starts from the group's own time and is raised to any later rule time: a group at 10:00
		// with rules at 10:05 and 09:00 gives 10:05, so a cart stored with 10:05 is reused.
		Date updateTime = ruleGrp.getUpdateTime();
		List<String> rules = new ArrayList<String>();
		for (String ruleInstanceId : ruleGrp.getRuleInstanceIds()) {
			RuleInstance ruleInst = ruleInstanceDao.get(ruleInstanceId);
			Rule rule = ruleDao.get(ruleInst.getRuleId());
			rules.add(rule.getRule());
			// Rules without an update time do not take part in the maximum.
			if (rule.getUpdateTime() != null && rule.getUpdateTime().after(updateTime)) {
				updateTime = rule.getUpdateTime();
			}
		}
		// The newest of the group's and its rules' times is compared, so an edited rule is picked
		// up, and an edited instance because saving it bumps every group that lists it.
		if (cart != null && cart.updateTime.equals(updateTime)) {
			return cart.ruleTemplate;
		}

		RuleTemplate rt = ruleTemplateFactory.newRuleTemplate(rules);
		cart = new RuleTemplateCart();
		cart.updateTime = updateTime;
		cart.ruleTemplate = rt;
		ruleTemplateCacheByGroupId.put(ruleGroupId, cart);
		return cart.ruleTemplate;
	}

	private RuleTemplate getRuleTemplate(String ruleId) {
		Rule rule = ruleDao.get(ruleId);

		RuleTemplateCart cart = ruleTemplateCache.get(ruleId);
		// Reuses the template only while the rule's update time matches the stored one; saveRule
		// stamps a new time, so the next call after a save rebuilds it.
		if (cart != null && cart.updateTime.equals(rule.getUpdateTime())) {
			return cart.ruleTemplate;
		}

		List<String> rules = new ArrayList<String>();
		rules.add(rule.getRule());
		RuleTemplate rt = ruleTemplateFactory.newRuleTemplate(rules);
		cart = new RuleTemplateCart();
		cart.updateTime = rule.getUpdateTime();
		cart.ruleTemplate = rt;
		// Two callers missing the cache together each build a template, and the later put replaces
		// the earlier.
		ruleTemplateCache.put(ruleId, cart);
		return cart.ruleTemplate;
	}

	@Override
	public void deleteRule(String ruleId) {
		ruleDao.delete(ruleId);
	}

	@Override
	public Rule getRule(String ruleId) {
		return ruleDao.get(ruleId);
	}

	@Override
	public void deleteRuleInstance(String ruleInstanceId) {
		ruleInstanceDao.delete(ruleInstanceId);
	}

	@Override
	public RuleInstance getRuleInstance(String ruleInstanceId) {
		return ruleInstanceDao.get(ruleInstanceId);
	}

	@Override
	public QueryResult<Rule> queryRule(QueryRuleCond cond, long first, long max) {
		return ruleDao.queryForResult(cond, first, max);
	}

	@Override
	public QueryResult<RuleInstance> queryRuleInstance(QueryRuleInstanceCond cond, long first, long max) {
		return ruleInstanceDao.queryForResult(cond, first, max);
	}

	@Override
	public String getRuleInstanceName(String ruleInstanceId) {
		RuleInstance ruleInstance = ruleInstanceDao.get(ruleInstanceId);
		// Returns null rather than failing when no instance has this id.
		if (ruleInstance == null) {
			return null;
		} else {
			return ruleInstance.getRuleInstanceName();
		}
	}

	@Override
	public List<Object> ruleGroupAction(String ruleGroupId, List<Object> facts) {
		RuleGroup ruleGrp = ruleGroupDao.load(ruleGroupId);
		RuleTemplate ruleTemplate = getRuleTemplateByGroupId(ruleGroupId);
		// The caller's facts are copied into a new list, so the facts added below never appear in
		// the caller's list.
		List<Object> internalFacts = new ArrayList<Object>();
		internalFacts.addAll(facts);
		ParametersFact parasFact = new ParametersFact();
		// Walks the same instance list the group template was built from, adding each rule with
		// its instance to one shared ParametersFact.
		for (String ruleInstanceId : ruleGrp.getRuleInstanceIds()) {
			RuleInstance ruleInstance = ruleInstanceDao.load(ruleInstanceId);
			Rule rule = ruleDao.load(ruleInstance.getRuleId());
			parasFact.addParametersFact(rule, ruleInstance);
		}
		internalFacts.add(parasFact);
		RuleActionReturn rar = new RuleActionReturn();
		internalFacts.add(rar);
		ruleTemplate.ruleAction(internalFacts);
		// The result is whatever the template run left in the RuleActionReturn fact added last.
		return rar.getReturns();
	}

	@Override
	public List<Object> staticRuleAction(String ruleId, List<Object> facts) {
		// Runs a rule directly by its id with no instance, so unlike the other actions no
		// ParametersFact is added.
		RuleTemplate ruleTemplate = getRuleTemplate(ruleId);
		List<Object> internalFacts = new ArrayList<Object>();
		internalFacts.addAll(facts);
		RuleActionReturn rar = new RuleActionReturn();
		internalFacts.add(rar);
		ruleTemplate.ruleAction(internalFacts);
		return rar.getReturns();
	}

	@Override
	public List<Object> ruleAction(String ruleInstanceId, List<Object> facts) {
		RuleInstance ruleInstance = ruleInstanceDao.load(ruleInstanceId);
		Rule rule = ruleDao.load(ruleInstance.getRuleId());
		// The template is cached per rule, so all instances of one rule share it and differ only
		// in the ParametersFact built from each instance.
		RuleTemplate ruleTemplate = getRuleTemplate(rule.getRuleId());
		List<Object> internalFacts = new ArrayList<Object>();
		internalFacts.addAll(facts);
		internalFacts.add(new ParametersFact(rule, ruleInstance));
		RuleActionReturn rar = new RuleActionReturn();
		internalFacts.add(rar);
		ruleTemplate.ruleAction(internalFacts);
		return rar.getReturns();
	}

	@Override
	public void saveRule(Rule rule) {
		// Stamped before the copy so the new time is carried onto the stored rule, which makes its
		// cached template stale on the next action.
		rule.setUpdateTime(new Date());
		Rule oldRule = ruleDao.get(rule.getRuleId());
		if (oldRule != null) {
			// Copies every property of the incoming rule onto the loaded one and updates that
			// loaded object rather than the caller's.
			BeanUtils.copyProperties(rule, oldRule);
			ruleDao.update(oldRule);
		} else {
			ruleDao.add(rule);
		}
	}

	/**
	 * REQUIRED joins a caller's transaction or opens one, so the instance write and the group
	 * restamps commit together.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void saveRuleInstance(RuleInstance ruleInstance) {
		// Stamped before the copy so the stored instance carries the new time.
		ruleInstance.setUpdateTime(new Date());
		RuleInstance oldRuleInstance = ruleInstanceDao.get(ruleInstance.getRuleInstanceId());
		if (oldRuleInstance != null) {
			BeanUtils.copyProperties(ruleInstance, oldRuleInstance);
			ruleInstanceDao.update(oldRuleInstance);
		} else {
			ruleInstanceDao.add(ruleInstance);
		}
		// Restamps each group listing this instance, because a group's cached template is checked
		// only against the group's and its rules' times; every group is loaded and scanned, and
		// groups with no instance list are skipped.
		List<RuleGroup> ruleGroups = ruleGroupDao.getAll();
		for (RuleGroup group : ruleGroups) {
			if (group.getRuleInstanceIds() != null
					&& group.getRuleInstanceIds().contains(ruleInstance.getRuleInstanceId())) {
				group.setUpdateTime(new Date());
				ruleGroupDao.update(group);
			}
		}

	}

	@Override
	public void deleteRuleGroup(String ruleGroupId) {
		ruleGroupDao.delete(ruleGroupId);

	}

	@Override
	public QueryResult<RuleGroup> queryRuleGroup(QueryRuleGroupCond cond, long first, long max) {
		return ruleGroupDao.queryForResult(cond, first, max);
	}

	@Override
	public void saveRuleGroup(RuleGroup ruleGroup) {
		ruleGroup.setUpdateTime(new Date());
		RuleGroup old = ruleGroupDao.get(ruleGroup.getRuleGroupId());
		if (old != null) {
			// Detaches the loaded group from the session before its properties are overwritten and
			// it is passed to update.
			ruleGroupDao.evict(old);
			BeanUtils.copyProperties(ruleGroup, old);
			ruleGroupDao.update(old);
		} else {
			ruleGroupDao.add(ruleGroup);
		}
	}

	/**
	 * The action methods use all four collaborators, so these setters must be called before any
	 * action runs.
	 */
	public RuleDao getRuleDao() {
		return ruleDao;
	}

	public void setRuleDao(RuleDao ruleDao) {
		this.ruleDao = ruleDao;
	}

	public RuleInstanceDao getRuleInstanceDao() {
		return ruleInstanceDao;
	}

	public void setRuleInstanceDao(RuleInstanceDao ruleInstanceDao) {
		this.ruleInstanceDao = ruleInstanceDao;
	}

	public RuleTemplateFactory getRuleTemplateFactory() {
		return ruleTemplateFactory;
	}

	public void setRuleTemplateFactory(RuleTemplateFactory ruleTemplateFactory) {
		this.ruleTemplateFactory = ruleTemplateFactory;
	}

	public RuleGroupDao getRuleGroupDao() {
		return ruleGroupDao;
	}

	public void setRuleGroupDao(RuleGroupDao ruleGroupDao) {
		this.ruleGroupDao = ruleGroupDao;
	}

}
