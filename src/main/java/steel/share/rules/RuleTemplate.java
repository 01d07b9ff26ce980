/*
 * Runs the loaded rules over a list of facts, optionally with named globals.
 */
package steel.share.rules;

import java.util.List;
import java.util.Map;

public interface RuleTemplate {
	void ruleAction(List<Object> facts);

	void ruleAction(List<Object> facts, Map<String, Object> globals);
}
