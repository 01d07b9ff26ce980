/*
 * Persistent rule instance in t_rule_instance: a named set of parameter values for the rule
 * identified by ruleId. Parameters are stored as name and value rows in t_rule_instance_para and
 * loaded eagerly into a map. getParameter reads that map, and ParametersFact uses it to find a
 * value before converting it by the rule's declared type.
 */
package steel.share.rules;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.CollectionOfElements;
import org.hibernate.annotations.MapKey;
import org.hibernate.annotations.Proxy;

@Entity
@Proxy(lazy = false)
@Table(name = "t_rule_instance")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class RuleInstance implements Serializable{
	private static final long serialVersionUID = 1L;
	private String ruleInstanceId;
	private String ruleId;
	private String ruleInstanceName;
	private Date updateTime;
	/**
	 * Maps each parameter name to its raw string value; the typed conversion happens in
	 * ParametersFact, using the rule's parameter definitions.
	 */
	private Map<String, String> paras;

	/**
	 * Returns null both when no map is loaded and when the name is absent; ParametersFact treats
	 * either case as this instance not holding the parameter.
	 */
	public String getParameter(String name) {
		if (paras == null)
			return null;

		return paras.get(name);
	}

	@Id
	@Column(name = "rule_instance_id")
	public String getRuleInstanceId() {
		return ruleInstanceId;
	}

	public void setRuleInstanceId(String ruleInstanceId) {
		this.ruleInstanceId = ruleInstanceId;
	}

	@Column(name = "rule_id")
	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	@Column(name = "upd_time")
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Map keys come from the name column and values from the value column, both keyed to the
	 * instance by rule_instance_id.
	 */
	@CollectionOfElements(fetch = FetchType.EAGER)
	@JoinTable(name = "t_rule_instance_para", joinColumns = @JoinColumn(name = "rule_instance_id"))
	@MapKey(columns = {@Column(name = "name") })
	@Column(name = "value")
	@org.hibernate.annotations.Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
	public Map<String, String> getParas() {
		return paras;
	}

	public void setParas(Map<String, String> paras) {
		this.paras = paras;
	}

	@Column(name = "name")
	public String getRuleInstanceName() {
		return ruleInstanceName;
	}

	public void setRuleInstanceName(String ruleInstanceName) {
		this.ruleInstanceName = ruleInstanceName;
	}
	

}
