/*
 * Maps one t_decision_table_register row to a JPA entity with a key drawn from the
 * id_decision_table_register sequence. Each row ties a client to a rule name by their string
 * values, with no mapped link to DecisionTable, and records an int status along with the times the
 * client was last notified and last answered.
 */
package steel.share.decisiontable.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Proxy;

/**
 * 客户端注册：一个客户端(sourceId)对一个规则名的订阅，记录最近一次通知与应答时间。
 */
@Entity
@Table(name = "t_decision_table_register")
@Proxy(lazy = false)
@SequenceGenerator(name = "id_decision_table_register", sequenceName = "id_decision_table_register")
public class DecisionTableRegister implements Serializable {
	/**
	 * Kept fixed so a serialized instance still deserializes after the class is recompiled with
	 * the same fields.
	 */
	private static final long serialVersionUID = 1L;

	private Long idDecisionTableRegister;
	/**
	 * Matched by string value, not by a foreign key to any DecisionTable row.
	 */
	private String ruleName;
	/**
	 * Sent back to the client in UpdateRuleRequest.sourceId.
	 */
	private String sourceId;
	/**
	 * A primitive int, so it defaults to 0; this class does not say which codes it accepts.
	 */
	private int status;
	private Date notifyTime;
	/**
	 * Set independently of notifyTime, so the two can be compared to tell whether the latest
	 * notification has been answered.
	 */
	private Date responseTime;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_decision_table_register")
	@Column(name = "id_decision_table_register")
	public Long getIdDecisionTableRegister() {
		return idDecisionTableRegister;
	}

	public void setIdDecisionTableRegister(Long idDecisionTableRegister) {
		this.idDecisionTableRegister = idDecisionTableRegister;
	}

	@Column(name = "rule_name")
	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	@Column(name = "source_id")
	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	@Column(name = "status")
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Column(name = "notify_time")
	public Date getNotifyTime() {
		return notifyTime;
	}

	public void setNotifyTime(Date notifyTime) {
		this.notifyTime = notifyTime;
	}

	@Column(name = "response_time")
	public Date getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(Date responseTime) {
		this.responseTime = responseTime;
	}
}
