/*
 * Compiles the given DRL texts together into one KieBase in the constructor, then runs each
 * ruleAction call in a new KieSession that is disposed in a finally block, so no facts or globals
 * carry over between calls. Globals are set before any fact is inserted, and all rules fire once
 * after the last insert.
 */
package steel.share.rules;

import java.util.List;
import java.util.Map;

import org.kie.api.KieBase;
import org.kie.api.io.ResourceType;
import org.kie.api.runtime.KieSession;
import org.kie.internal.utils.KieHelper;

/**
 * 用Drools把规则文本编译为一个规则库；每次执行新建会话，插入全部事实后触发所有规则。
 */
public class DroolsTemplate implements RuleTemplate {
	private KieBase kieBase;

	public DroolsTemplate(List<String> rules) {
		KieHelper kieHelper = new KieHelper();
		for (String rule : rules) {
			kieHelper.addContent(rule, ResourceType.DRL);
		}
		kieBase = kieHelper.build();
	}

	@Override
	public void ruleAction(List<Object> facts) {
		ruleAction(facts, null);
	}

	@Override
	public void ruleAction(List<Object> facts, Map<String, Object> globals) {
		KieSession session = kieBase.newKieSession();
		try {
			if (globals != null) {
				for (Map.Entry<String, Object> global : globals.entrySet()) {
					session.setGlobal(global.getKey(), global.getValue());
				}
			}
			for (Object fact : facts) {
				session.insert(fact);
			}
			session.fireAllRules();
		} finally {
			session.dispose();
		}
	}
}
