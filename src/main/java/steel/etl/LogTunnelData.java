package steel.etl;

import java.io.Serializable;
import java.util.Map;

/**
 * The payload of one EtlLog row: the entity, or its primary key, or a bulk update's condition and
 * values, or an HQL statement and its values.
 */
public class LogTunnelData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Which fields are set depends on the kind of log row; the others stay null.
	 */
	private AbstractEtlEntity entity;
	private Object primaryKey;
	private Object cond;
	/**
	 * New values by property name, for a bulk update with cond or for the hql statement.
	 */
	private Map<String, Object> values;
	/**
	 * HQL statement whose values come from values.
	 */
	private String hql;

	public AbstractEtlEntity getEntity() {
		return entity;
	}

	public void setEntity(AbstractEtlEntity entity) {
		this.entity = entity;
	}

	public Object getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(Object primaryKey) {
		this.primaryKey = primaryKey;
	}

	public Object getCond() {
		return cond;
	}

	public void setCond(Object cond) {
		this.cond = cond;
	}

	public Map<String, Object> getValues() {
		return values;
	}

	public void setValues(Map<String, Object> values) {
		this.values = values;
	}

	public String getHql() {
		return hql;
	}

	public void setHql(String hql) {
		this.hql = hql;
	}
}
