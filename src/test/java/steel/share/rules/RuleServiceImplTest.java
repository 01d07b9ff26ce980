/*
 * Saves DRL rules, rule instances and rule groups through RuleService and fires them, checking
 * typed parameters, recompiling on save, group evaluation, query and delete, and a save through
 * BdsRuleService with raw maps. saveRule prepends HEADER to each rule body and records a data type
 * per parameter name; saveInstance supplies string values for those names. When fired, the rules
 * match a ParametersFact, a RuleActionReturn whose returns list is the result, and the objects the
 * caller passes in. The class is @Transactional, so each test's saves are rolled back after it.
 */
package steel.share.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

import steel.share.rules.service.inf.BdsRuleService;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml" })
@Transactional
public class RuleServiceImplTest {
	// The package line and imports let every rule body use ParametersFact and RuleActionReturn
	// without a header of its own.
	private static final String HEADER = "package steel.share.rules.test\n"
			+ "import steel.share.rules.ParametersFact\nimport steel.share.rules.RuleActionReturn\n";

	@Autowired
	private RuleService ruleService;
	@Autowired
	private BdsRuleService bdsRuleService;

	// paraTypes alternates a parameter name and a data type code; an odd-length array fails on
	// paraTypes[i + 1].
	private Rule saveRule(String ruleId, String drl, String... paraTypes) {
		Rule rule = new Rule();
		rule.setRuleId(ruleId);
		rule.setName(ruleId);
		rule.setRule(HEADER + drl);
		Map<String, RuleParameter> paras = new HashMap<String, RuleParameter>();
		for (int i = 0; i < paraTypes.length; i += 2) {
			RuleParameter p = new RuleParameter();
			p.setDataType(paraTypes[i + 1]);
			paras.put(paraTypes[i], p);
		}
		rule.setParas(paras);
		ruleService.saveRule(rule);
		return rule;
	}

	// values alternates a parameter name and its string value, which the rule later reads through
	// a typed getter.
	private void saveInstance(String id, String ruleId, String... values) {
		RuleInstance instance = new RuleInstance();
		instance.setRuleInstanceId(id);
		instance.setRuleId(ruleId);
		instance.setRuleInstanceName(id);
		Map<String, String> paras = new HashMap<String, String>();
		for (int i = 0; i < values.length; i += 2) {
			paras.put(values[i], values[i + 1]);
		}
		instance.setParas(paras);
		ruleService.saveRuleInstance(instance);
	}

	@Test
	public void testRuleInstanceWithParameters() throws Exception {
		// Codes 0 to 4 are paired with the parameters read here by getString, getBigDecimal,
		// getInteger, getDate and getDateTime.
		saveRule("typed", "rule \"typed\" when $p : ParametersFact() $r : RuleActionReturn() $s : String() then\n"
				+ "$r.getReturns().add($s + $p.getString(\"text\")); $r.getReturns().add($p.getBigDecimal(\"rate\"));\n"
				+ "$r.getReturns().add($p.getInteger(\"count\")); $r.getReturns().add($p.getDate(\"day\"));\n"
				+ "$r.getReturns().add($p.getDateTime(\"at\")); end\n",
				"text", "0", "rate", "1", "count", "2", "day", "3", "at", "4");
		saveInstance("typed-1", "typed", "text", "abc", "rate", "0.25", "count", "12", "day", "2020-01-31", "at",
				"2020-01-31 13:14:15");

		// "x-" is inserted as the String fact, and the rule appends the text parameter to it,
		// giving "x-abc".
		List<Object> returns = ruleService.ruleAction("typed-1", Arrays.<Object> asList("x-"));
		assertEquals("x-abc", returns.get(0));
		assertEquals(new BigDecimal("0.25"), returns.get(1));
		assertEquals(Integer.valueOf(12), returns.get(2));
		assertEquals(java.sql.Date.valueOf("2020-01-31"), returns.get(3));
		// Comparing getTime values makes the check hold whatever Date subtype the getter returns.
		assertEquals(java.sql.Timestamp.valueOf("2020-01-31 13:14:15").getTime(), ((java.util.Date) returns.get(4)).getTime());
	}

	@Test
	public void testStaticRuleRecompiledOnSave() {
		Rule rule = saveRule("length", "rule \"length\" when $r : RuleActionReturn() $s : String() then $r.getReturns().add($s.length()); end\n");
		assertEquals(Arrays.<Object> asList(5), ruleService.staticRuleAction("length", Arrays.<Object> asList("hello")));

		// The rule id stays "length" while its text is replaced, so the next call by id must use
		// the newly compiled "upper" rule.
		rule.setRule(HEADER + "rule \"upper\" when $r : RuleActionReturn() $s : String() then $r.getReturns().add($s.toUpperCase()); end\n");
		ruleService.saveRule(rule);
		assertEquals(Arrays.<Object> asList("HELLO"), ruleService.staticRuleAction("length", Arrays.<Object> asList("hello")));
	}

	@Test
	public void testRuleGroup() {
		// min fires for an Integer of at least its "min" value, max for one of at most its "max"
		// value; with 10 and 20, an input of 15 fires both and 5 fires only max.
		saveRule("min", "rule \"min\" when $p : ParametersFact() $r : RuleActionReturn() $n : Integer(this >= $p.getInteger(\"min\")) then $r.getReturns().add(\"min\"); end\n",
				"min", "2");
		Rule max = saveRule("max", "rule \"max\" when $p : ParametersFact() $r : RuleActionReturn() $n : Integer(this <= $p.getInteger(\"max\")) then $r.getReturns().add(\"max\"); end\n",
				"max", "2");
		saveInstance("min-10", "min", "min", "10");
		saveInstance("max-20", "max", "max", "20");
		RuleGroup group = new RuleGroup();
		group.setRuleGroupId("range");
		group.setRuleGroupName("range");
		group.setRuleInstanceIds(new HashSet<String>(Arrays.asList("min-10", "max-20")));
		ruleService.saveRuleGroup(group);

		List<Object> returns = ruleService.ruleGroupAction("range", Arrays.<Object> asList(15));
		// Both rules fire for 15, and the order of their returns is not relied on, so the results
		// are compared as sets.
		assertEquals(new HashSet<Object>(Arrays.asList("min", "max")), new HashSet<Object>(returns));
		assertEquals(Arrays.<Object> asList("max"), ruleService.ruleGroupAction("range", Arrays.<Object> asList(5)));

		// a rule of the group edited after the group was saved
		max.setRule(max.getRule().replace("add(\"max\")", "add(\"MAX\")"));
		ruleService.saveRule(max);
		assertEquals(Arrays.<Object> asList("MAX"), ruleService.ruleGroupAction("range", Arrays.<Object> asList(5)));
	}

	@Test
	public void testSaveQueryDelete() {
		// An empty body leaves only HEADER as the rule text, enough for the save and query checks.
		saveRule("rule-a", "");
		saveInstance("inst-a", "rule-a", "p", "1");
		RuleGroup group = new RuleGroup();
		group.setRuleGroupId("grp-a");
		group.setRuleGroupName("grp-a");
		group.setRuleInstanceIds(new HashSet<String>(Arrays.asList("inst-a")));
		ruleService.saveRuleGroup(group);

		QueryRuleCond ruleCond = new QueryRuleCond();
		ruleCond.setName("rule-%");
		assertEquals(1, ruleService.queryRule(ruleCond, 0, -1).getCount());
		QueryRuleInstanceCond instanceCond = new QueryRuleInstanceCond();
		instanceCond.setRuleId("rule-a");
		assertEquals("inst-a", ruleService.queryRuleInstance(instanceCond, 0, -1).getElements().get(0).getRuleInstanceName());
		assertEquals("inst-a", ruleService.getRuleInstanceName("inst-a"));
		QueryRuleGroupCond groupCond = new QueryRuleGroupCond();
		groupCond.setRuleGroupName("grp-%");
		assertEquals(1, ruleService.queryRuleGroup(groupCond, 0, -1).getCount());

		// Removes in reverse order of creation: group, then instance, then rule.
		ruleService.deleteRuleGroup("grp-a");
		ruleService.deleteRuleInstance("inst-a");
		ruleService.deleteRule("rule-a");
		assertEquals(0, ruleService.queryRuleGroup(groupCond, 0, -1).getCount());
		assertNull(ruleService.getRuleInstance("inst-a"));
		assertNull(ruleService.getRule("rule-a"));
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void testFlexSaveRule() {
		Rule rule = new Rule();
		rule.setRuleId("flex");
		rule.setName("flex");
		// Raw maps stand where RuleParameter objects would go, with the data type under the key
		// "dataType".
		Map flexParas = new HashMap();
		Map props = new HashMap();
		props.put("dataType", "2");
		flexParas.put("count", props);
		rule.setParas(flexParas);
		bdsRuleService.saveRule(rule);

		// After saving through BdsRuleService, the parameter reads back as a RuleParameter
		// carrying the data type "2".
		assertEquals("2", ruleService.getRule("flex").getParas().get("count").getDataType());
	}
}
