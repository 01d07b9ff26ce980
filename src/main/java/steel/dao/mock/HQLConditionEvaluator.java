/*
 * Decides whether a bean satisfies an HQL condition tree by evaluating it in memory instead of in
 * a database. The left side names a property, its alias prefix is removed, and the value is read
 * through JXPath and compared with the condition's parameters using compareTo. Concatenated
 * sub-conditions are evaluated recursively and folded into the result left to right with "and" or
 * "or".
 */
package steel.dao.mock;

import java.util.List;

import org.apache.commons.jxpath.JXPathContext;

import steel.dao.HQLCondition;

/**
 * <p>evaluate java bean object for a hql condition</p>
 *
 */
public class HQLConditionEvaluator {
	@SuppressWarnings("unchecked")
	private boolean evalCond(Object value, String operator, List<Object> paras) {
		boolean ret;
		
		// For a null value, only "is null", "=" and "!=" can be true; as in SQL, no other operator
		// matches it.
		if(value == null) {
			if(operator.toLowerCase().equals("is null")) {
				return true;
			} else if(operator.toLowerCase().equals("=")) {
				if(paras.get(0) == null) {
					return true;
				} else {
					return false;
				}
			} else if(operator.toLowerCase().equals("!=")) {
				if(paras.get(0) != null)
					return true;
				else
					return false;
			}
			return false;
		}
		
		// Non-null values must be Comparable, because every comparison goes through compareTo.
		if(value instanceof java.lang.Comparable == false) {
			throw new RuntimeException("Uncomparable.");
		}
		
		Comparable c = (Comparable)value;
		
		if(operator.toLowerCase().equals("in")) {
			for(Object para : paras) {
				// "in" is true as soon as any parameter compares equal, e.g. 3 against [1, 3]
				// matches at the second parameter.
				if(c.compareTo(para) == 0) {
					return true;
				}
			}
			
			return false;
		}
		
		if(operator.toLowerCase().equals("=")) {
			ret = (c.compareTo(paras.get(0)) == 0);
		} else if(operator.toLowerCase().equals("!=")) {
			ret = (c.compareTo(paras.get(0)) != 0);
		} else if(operator.toLowerCase().equals(">")) {
			ret = (c.compareTo(paras.get(0)) > 0);
		} else if(operator.toLowerCase().equals(">=")) {
			ret = (c.compareTo(paras.get(0)) >= 0);
		} else if(operator.toLowerCase().equals("<=")) {
			ret = (c.compareTo(paras.get(0)) <= 0);
		} else if(operator.toLowerCase().equals("<")) {
			ret = (c.compareTo(paras.get(0)) < 0);
		} else if(operator.toLowerCase().equals("is null")) {
			ret = false;
		} else {
			throw new RuntimeException("Unsupported operator=["+operator+"].");
		}
		
		return ret;
	}
	
	private Object getProperty(Object bean, String left) {
		// The text up to the first dot is treated as an alias: "u.name" becomes "name", and a name
		// with no dot is used whole because indexOf gives -1.
		String propertyName = left.substring(left.indexOf(".")+1);
		JXPathContext jxpathContext = JXPathContext.newContext(bean);
		return jxpathContext.getValue(propertyName);
	}

	/**
	 * Returns null when the condition has no left side and every sub-condition is also null.
	 */
	public Boolean eval(Object bean, HQLCondition hqlCond) {
		Boolean ret = null;
		
		if(hqlCond.getLeft() != null) {
			Object value = getProperty(bean, hqlCond.getLeft());
			ret = evalCond(value, hqlCond.getOperator(), hqlCond.getParameters());
		}
		
		if(hqlCond.getConcatConditions().isEmpty() == false) {
			// Folding has no precedence: true, then "or" false, then "and" false gives (true ||
			// false) && false = false. Every sub-condition is evaluated before it is combined.
			for(HQLCondition.ConcatCondition ccond : hqlCond.getConcatConditions()) {
				Boolean subRet = eval(bean, ccond.getCondition());
				
				// The first non-null result is adopted as the starting value, whatever its
				// relation.
				if(ret == null) {
					ret = subRet;
					continue;
				}
				
				if(subRet == null)
					continue;
				
				// relation 0 joins with "and", anything else with "or"
				if(ccond.getRelation() == 0) {
					ret = ret && subRet;
				} else {
					ret = ret || subRet;
				}
			}
		}
		
		return ret;
	}
}
