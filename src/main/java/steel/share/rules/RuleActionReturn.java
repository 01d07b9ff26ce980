/*
 * Collects values that rules add while they run; getReturns exposes the live list, which starts
 * empty.
 */
package steel.share.rules;

import java.util.ArrayList;
import java.util.List;

/**
 * 规则执行结果：规则在结论中把返回值加入getReturns()。
 */
public class RuleActionReturn {
	private List<Object> returns = new ArrayList<Object>();

	public List<Object> getReturns() {
		return returns;
	}
}
