/*
 * Lets rule code read named parameters as typed values from one or more rule and rule-instance
 * pairs. get searches the pairs in the order they were added and takes the first instance that
 * holds the name. It then converts that instance's string value by the data type the paired rule
 * declares for the parameter.
 */
package steel.share.rules;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import steel.util.StringUtil;

public class ParametersFact {
	private class RuleFactTuple {
		private Rule rule;
		private RuleInstance ruleInstance;
	}
	
	/**
	 * Order matters: for the same name, pairs added earlier win.
	 */
	private List<RuleFactTuple> tuples = new ArrayList<RuleFactTuple>();

	public ParametersFact(Rule rule, RuleInstance ruleInstance) {
		this.addParametersFact(rule, ruleInstance);
	}

	public ParametersFact() {
		
	}
	
	public void addParametersFact(Rule rule, RuleInstance ruleInstance) {
		RuleFactTuple tuple = new RuleFactTuple();
		tuple.rule = rule;
		tuple.ruleInstance = ruleInstance;
		tuples.add(tuple);
	}
	
	/**
	 * The typed getters only cast, so a declared type that doesn't match throws
	 * ClassCastException, e.g. getInteger on a type 1 parameter.
	 */
	public String getString(String name) {
		return (String)get(name);
	}
	
	public BigDecimal getBigDecimal(String name) {
		return (BigDecimal)get(name);
	}
	
	public Integer getInteger(String name) {
		return (Integer)get(name);
	}
	
	public Date getDate(String name) {
		return (Date)get(name);
	}
	
	public java.util.Date getDateTime(String name) {
		return (java.util.Date)get(name);
	}
	
	public Object get(String name) {
		String strValue = null;
		RuleFactTuple tuple = null;
		for (RuleFactTuple t : tuples) {
			strValue = t.ruleInstance.getParameter(name);
			if (strValue != null) {
				tuple = t;
				break;
			}
		}
		if (strValue == null)
			return null;

		// The name must be declared in that rule's paras, because its data type picks the
		// conversion; for example, "42" becomes Integer 42 under type 2 and BigDecimal 42 under
		// type 1, and unknown types return the raw string.
		RuleParameter p = tuple.rule.getParas().get(name);
		if (p.getDataType().equals("0"))
			return strValue;
		else if (p.getDataType().equals("1"))
			return new BigDecimal(strValue);
		else if (p.getDataType().equals("2"))
			return Integer.valueOf(strValue, 10);
		else if (p.getDataType().equals("3"))
			try {
				// Type 3 parses yyyy-MM-dd into a java.sql.Date, type 4 keeps a full date-time,
				// and parse failures are rethrown unchecked with the same message.
				return new Date(StringUtil.parseToDate("yyyy-MM-dd", strValue)
						.getTime());
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		else if (p.getDataType().equals("4"))
			try {
				return StringUtil.parseToDate("yyyy-MM-dd HH:mm:ss", strValue);
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		else
			return strValue;
	}
}
