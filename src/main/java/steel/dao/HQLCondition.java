package steel.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One HQL condition: either "left operator ?" on a persistence property, or a raw clause with
 * positional parameters, followed by any number of joined sub-conditions (relation 0 = and,
 * otherwise or), taken from left to right.
 */
public class HQLCondition implements Serializable {
	private static final long serialVersionUID = 1L;

	private String left;
	private String operator;
	private String clause;
	private List<Object> parameters = new ArrayList<Object>();
	private List<ConcatCondition> concatConditions = new ArrayList<ConcatCondition>();

	/**
	 * A sub-condition and how it is joined to what comes before it.
	 */
	public static class ConcatCondition implements Serializable {
		private static final long serialVersionUID = 1L;

		private int relation;
		private HQLCondition condition;

		public ConcatCondition(int relation, HQLCondition condition) {
			this.relation = relation;
			this.condition = condition;
		}

		public int getRelation() {
			return relation;
		}

		public HQLCondition getCondition() {
			return condition;
		}
	}

	public HQLCondition() {
	}

	/**
	 * With operator "in" a collection parameter gives one parameter per element.
	 */
	public static HQLCondition getInstance(String left, String operator, Object parameter) {
		HQLCondition cond = new HQLCondition();
		cond.left = left;
		cond.operator = operator;
		// Any other parameter, including a non-collection with "in", is stored as one value, so
		// "in" then renders "left in (?)".
		if ("in".equalsIgnoreCase(operator) && parameter instanceof Collection) {
			cond.parameters.addAll((Collection<?>) parameter);
		} else {
			cond.parameters.add(parameter);
		}
		return cond;
	}

	/**
	 * A raw clause with positional '?' parameters.
	 */
	public static HQLCondition getInstance(String clause, List<Object> parameters) {
		HQLCondition cond = new HQLCondition();
		cond.clause = clause;
		// The parameters are copied into this condition's own list, so later changes to the
		// caller's list do not reach it.
		cond.parameters.addAll(parameters);
		return cond;
	}

	public void concat(int relation, HQLCondition sub) {
		concatConditions.add(new ConcatCondition(relation, sub));
	}

	public String getLeft() {
		return left;
	}

	public String getOperator() {
		return operator;
	}

	public String getClause() {
		return clause;
	}

	public List<Object> getParameters() {
		return parameters;
	}

	public List<ConcatCondition> getConcatConditions() {
		return concatConditions;
	}

	/**
	 * Renders this condition with its sub-conditions as HQL text (null when there is none) and
	 * appends the parameters in order.
	 */
	public String toHQL(List<Object> params) {
		String text = null;
		int lastRelation = -1;
		if (left != null) {
			// Trimmed and lowercased only for the comparisons; the general branch writes the
			// operator as given. When left is set, operator must not be null.
			String op = operator.trim().toLowerCase();
			// These forms take no placeholder, so the stored parameter is not appended to params.
			if (op.equals("is null") || op.equals("is not null")) {
				text = left + " " + op;
			} else if (op.equals("in")) {
				// An empty in-list matches no row, rather than rendering an empty list in
				// brackets.
				if (parameters.isEmpty()) {
					text = "1 = 0";
				} else {
					StringBuilder sb = new StringBuilder(left).append(" in (");
					for (int i = 0; i < parameters.size(); i++) {
						sb.append(i == 0 ? "?" : ", ?");
					}
					text = sb.append(")").toString();
					params.addAll(parameters);
				}
			} else {
				text = left + " " + operator + " ?";
				params.addAll(parameters);
			}
		} else if (clause != null) {
			// The raw clause is bracketed so its own and/or cannot bind to its neighbours.
			text = "(" + clause + ")";
			params.addAll(parameters);
		}
		for (ConcatCondition cc : concatConditions) {
			// Sub-conditions append their parameters to the same list as their text is built,
			// which keeps the positional '?' marks aligned.
			String sub = cc.getCondition() == null ? null : cc.getCondition().toHQL(params);
			if (sub == null) {
				continue;
			}
			// A sub-condition with its own joins is bracketed as one unit.
			if (!cc.getCondition().getConcatConditions().isEmpty()) {
				sub = "(" + sub + ")";
			}
			// The first non-empty part starts the text, and its relation is dropped.
			if (text == null) {
				text = sub;
				continue;
			}
			// Any relation other than 0 counts as or. Example: a, and b, or c gives "(a and b) or
			// c"; a, and b, and c gives no brackets.
			int relation = cc.getRelation() == 0 ? 0 : 1;
			// evaluated from left to right: what comes before is bracketed when the relation changes
			if (lastRelation >= 0 && lastRelation != relation) {
				text = "(" + text + ")";
			}
			text = text + (relation == 0 ? " and " : " or ") + sub;
			lastRelation = relation;
		}
		return text;
	}
}
