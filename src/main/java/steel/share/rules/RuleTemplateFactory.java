/*
 * Builds one runnable RuleTemplate from a list of rule texts.
 */
package steel.share.rules;

import java.util.List;

public interface RuleTemplateFactory {

	RuleTemplate newRuleTemplate(List<String> rules);
}
