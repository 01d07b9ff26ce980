/*
 * Persists a rule in t_rule: its id, a name, the DRL text in a LOB column, an update time and
 * named parameter definitions. The parameters form an eagerly loaded element collection in
 * t_rule_para, joined on rule_id and keyed by the name column, with each value an embedded
 * RuleParameter that adds its data_type column. Proxying is off, so loads return the real object.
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
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.CollectionOfElements;
import org.hibernate.annotations.MapKey;
import org.hibernate.annotations.Proxy;

/**
 * 规则：规则文本(DRL)及其参数定义，参数按名称保存在t_rule_para。
 */
@Entity
@Proxy(lazy = false)
@Table(name = "t_rule")
public class Rule implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ruleId;
	private String name;
	private String rule;
	private Date updateTime;
	private Map<String, RuleParameter> paras;

	@Id
	@Column(name = "rule_id")
	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	@Column(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The LOB column lets rule texts exceed an ordinary string column.
	 */
	@Lob
	@Column(name = "rule_text")
	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	@Column(name = "upd_time")
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Loading a rule always loads all of its parameters, and each parameter name appears at most
	 * once per rule.
	 */
	@CollectionOfElements(fetch = FetchType.EAGER)
	@JoinTable(name = "t_rule_para", joinColumns = @JoinColumn(name = "rule_id"))
	@MapKey(columns = { @Column(name = "name") })
	public Map<String, RuleParameter> getParas() {
		return paras;
	}

	public void setParas(Map<String, RuleParameter> paras) {
		this.paras = paras;
	}
}
