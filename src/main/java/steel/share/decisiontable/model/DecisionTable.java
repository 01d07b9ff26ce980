/*
 * Maps one t_decision_table row to a JPA entity with a key drawn from the id_decision_table
 * sequence. Each row holds one version of a named rule: the uploaded file itself as bytes, its
 * timestamps, the operator, and an int status drawn from the STATUS_ constants. Several rows can
 * share a name, so the status and timestamps tell the versions apart.
 */
package steel.share.decisiontable.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Proxy;

/**
 * 决策表：一个规则名的一个版本，保存上传的xls内容。
 */
@Entity
@Table(name = "t_decision_table")
@Proxy(lazy = false)
@SequenceGenerator(name = "id_decision_table", sequenceName = "id_decision_table")
public class DecisionTable implements Serializable {
	/**
	 * Kept fixed so a serialized instance still deserializes after the class is recompiled with
	 * the same fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These constants are the values of status; the column stores the plain int, so the numbers
	 * must not be renumbered.
	 */
	public static final int STATUS_UNUSED = 0;
	/**
	 * Recorded when a test of this version passes.
	 */
	public static final int STATUS_TEST_SUCCESS = 1;
	/**
	 * Recorded when a test of this version fails.
	 */
	public static final int STATUS_TEST_FAILURE = 2;
	public static final int STATUS_USED = 3;
	/**
	 * The status field itself is a plain int, so nothing ties it to these five values.
	 */
	public static final int STATUS_AUTOSTART = 4;

	private Long idDecisionTable;
	private String decisionTableName;
	private Date createTime;
	private Date updateTime;
	/**
	 * Set separately from createTime and updateTime, so it can remain null for a version that was
	 * never activated.
	 */
	private Date activeTime;
	/**
	 * The virtual path on the file share, which corresponds to the vpath sent to clients in
	 * UpdateRuleRequest.
	 */
	private String vfPath;
	private String memo;
	/**
	 * Stored as a plain string with no link to any user table.
	 */
	private String oper;
	/**
	 * A primitive int, so a new instance defaults to 0 (STATUS_UNUSED).
	 */
	private int status;
	private byte[] decisionTable;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_decision_table")
	@Column(name = "id_decision_table")
	public Long getIdDecisionTable() {
		return idDecisionTable;
	}

	public void setIdDecisionTable(Long idDecisionTable) {
		this.idDecisionTable = idDecisionTable;
	}

	@Column(name = "decision_table_name")
	public String getDecisionTableName() {
		return decisionTableName;
	}

	public void setDecisionTableName(String decisionTableName) {
		this.decisionTableName = decisionTableName;
	}

	@Column(name = "create_time")
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Column(name = "update_time")
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	@Column(name = "active_time")
	public Date getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(Date activeTime) {
		this.activeTime = activeTime;
	}

	@Column(name = "vf_path")
	public String getVfPath() {
		return vfPath;
	}

	public void setVfPath(String vfPath) {
		this.vfPath = vfPath;
	}

	@Column(name = "memo")
	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	@Column(name = "oper")
	public String getOper() {
		return oper;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}

	@Column(name = "status")
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Lob
	@Column(name = "decision_table")
	public byte[] getDecisionTable() {
		return decisionTable;
	}

	/**
	 * Keeps the given array as-is without copying it.
	 */
	public void setDecisionTable(byte[] decisionTable) {
		this.decisionTable = decisionTable;
	}
}
