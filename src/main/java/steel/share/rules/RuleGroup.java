/*
 * Persistent rule group in t_rule_grp: an id, a name, an update time and the ids of the rule
 * instances it contains, stored as rows of t_rule_grp_inst. The group and its id set load eagerly
 * with no proxy. They sit in Hibernate's second-level cache under nonstrict read-write, so cached
 * copies can briefly lag writes from elsewhere.
 */
package steel.share.rules;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;

import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.CollectionOfElements;

@Entity
@org.hibernate.annotations.Proxy(lazy = false)
@javax.persistence.Table(name = "t_rule_grp")
@org.hibernate.annotations.Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class RuleGroup implements Serializable{
	private static final long serialVersionUID = 1L;
	private String ruleGroupId;
	private String ruleGroupName;
	private Date updateTime;
	/**
	 * Holds plain ids, not RuleInstance references; being a set, it lists an instance at most once
	 * per group.
	 */
	private Set<String> ruleInstanceIds;

	@Id
	@Column(name = "rule_grp_id")
	public String getRuleGroupId() {
		return ruleGroupId;
	}

	public void setRuleGroupId(String ruleGroupId) {
		this.ruleGroupId = ruleGroupId;
	}

	@Column(name = "upd_time")
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Each element is one rule_instance_id row joined back to the group through rule_grp_id.
	 */
	@CollectionOfElements(fetch = FetchType.EAGER)
	@javax.persistence.JoinTable(name = "t_rule_grp_inst", joinColumns = @javax.persistence.JoinColumn(name = "rule_grp_id"))
	@Column(name = "rule_instance_id")
	@org.hibernate.annotations.Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
	public Set<String> getRuleInstanceIds() {
		return ruleInstanceIds;
	}

	public void setRuleInstanceIds(Set<String> ruleInstanceIds) {
		this.ruleInstanceIds = ruleInstanceIds;
	}
	
	@Column(name = "name")
	public String getRuleGroupName() {
		return ruleGroupName;
	}

	public void setRuleGroupName(String ruleGroupName) {
		this.ruleGroupName = ruleGroupName;
	}
	

}
