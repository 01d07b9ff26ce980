/*
 * Holds one plain SQL statement together with the values for its positional '?' markers, which
 * HibernateJdbcDao binds in list order.
 */
package steel.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain SQL statement with positional '?' parameters.
 */
public class SQLCommand implements Serializable {
	private static final long serialVersionUID = 1L;

	private String clause;
	private List<Object> parameters = new ArrayList<Object>();

	public SQLCommand() {
	}

	public String getClause() {
		return clause;
	}

	public void setClause(String clause) {
		this.clause = clause;
	}

	public List<Object> getParameters() {
		return parameters;
	}

	/**
	 * A null list is accepted; HibernateJdbcDao then binds no parameters at all.
	 */
	public void setParameters(List<Object> parameters) {
		this.parameters = parameters;
	}
}
