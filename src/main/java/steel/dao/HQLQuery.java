package steel.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An HQL query in parts: select (may be null), from, where (without the keyword, may be null),
 * order by (without the keywords, may be null) and the positional parameters of the where part.
 */
public class HQLQuery implements Serializable {
	private static final long serialVersionUID = 1L;

	private String selectClause;
	private String fromClause;
	private String whereClause;
	private String orderByClause;
	private String alias;
	private List<Object> parameters = new ArrayList<Object>();

	public String getSelectClause() {
		return selectClause;
	}

	public void setSelectClause(String selectClause) {
		this.selectClause = selectClause;
	}

	public String getFromClause() {
		return fromClause;
	}

	public void setFromClause(String fromClause) {
		this.fromClause = fromClause;
	}

	public String getWhereClause() {
		return whereClause;
	}

	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}

	public String getOrderByClause() {
		return orderByClause;
	}

	public void setOrderByClause(String orderByClause) {
		this.orderByClause = orderByClause;
	}

	/**
	 * The alias of the queried entity in the from clause (used to lock its rows).
	 */
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public List<Object> getParameters() {
		return parameters;
	}

	/**
	 * The list is replaced, not copied. getParameters returns the live list, and callers append to
	 * it.
	 */
	public void setParameters(List<Object> parameters) {
		this.parameters = parameters;
	}

	private boolean hasText(String s) {
		return s != null && s.trim().length() > 0;
	}

	public String getQueryString() {
		StringBuilder sb = new StringBuilder();
		// Blank or whitespace-only clauses are left out together with their keyword.
		if (hasText(selectClause)) {
			sb.append("select ").append(selectClause).append(" ");
		}
		// The from clause is always written, so it must be set.
		sb.append("from ").append(fromClause);
		if (hasText(whereClause)) {
			sb.append(" where ").append(whereClause);
		}
		if (hasText(orderByClause)) {
			sb.append(" order by ").append(orderByClause);
		}
		return sb.toString();
	}

	/**
	 * The count keeps the same from and where, so the same parameters bind; select and order by
	 * are dropped.
	 */
	public String getCountString() {
		StringBuilder sb = new StringBuilder("select count(*) from ").append(fromClause);
		if (hasText(whereClause)) {
			sb.append(" where ").append(whereClause);
		}
		return sb.toString();
	}
}
