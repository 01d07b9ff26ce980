/*
 * Factory that wraps each given list of rule strings in a new DroolsTemplate.
 */
package steel.share.rules;

import java.util.List;

public class DroolRuleTemplateFactory implements RuleTemplateFactory {

	@Override
	public RuleTemplate newRuleTemplate(List<String> rules) {
		return new DroolsTemplate(rules);
	}
}
