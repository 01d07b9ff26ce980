/*
 * JPA entity mapped to t_batch_task_log that records one run of a batch task: its reconDate, task
 * name, runtime node id, run time, result and app exception code. The mapping annotations sit on
 * the getters, so Hibernate uses property access. The id is drawn from the id_batch_task_log
 * sequence, and Proxy(lazy = false) makes loads return the entity itself rather than a lazy proxy.
 */
package steel.share.batch;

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

@Entity
@Table(name = "t_batch_task_log")
@Proxy(lazy = false)
@SequenceGenerator(name = "id_batch_task_log", sequenceName = "id_batch_task_log")
public class BatchTaskLog implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Intended values for runResult; the column is a plain string and does not restrict them.
	 */
	public static final String RUN_RESULT_SUCCESS = "S";
	public static final String RUN_RESULT_FAIL = "F";

	private Integer idBatchTaskLog;

	/**
	 * Uses java.util.Date, while BatchTask and CutOffInfo use java.sql.Date for reconDate.
	 */
	private Date reconDate;

	private String taskName;

	private String runtimeNodeId;

	private Date runTime;

	private String runResult;

	private String appExcCode;

	@Column(name = "app_exc_code")
	public String getAppExcCode() {
		return appExcCode;
	}

	/**
	 * Leave this null on a new entry; the sequence generator assigns it on save.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_batch_task_log")
	@Column(name = "id_batch_task_log")
	public Integer getIdBatchTaskLog() {
		return idBatchTaskLog;
	}

	@Column(name = "recon_date")
	public Date getReconDate() {
		return reconDate;
	}

	@Column(name = "run_result")
	public String getRunResult() {
		return runResult;
	}

	@Column(name = "run_time")
	public Date getRunTime() {
		return runTime;
	}

	@Column(name = "task_name")
	public String getTaskName() {
		return taskName;
	}

	@Column(name = "runtime_node_id")
	public String getRuntimeNodeId() {
		return runtimeNodeId;
	}

	public void setAppExcCode(String appExcCode) {
		this.appExcCode = appExcCode;
	}

	public void setIdBatchTaskLog(Integer idBatchTaskLog) {
		this.idBatchTaskLog = idBatchTaskLog;
	}

	public void setReconDate(Date reconDate) {
		this.reconDate = reconDate;
	}

	public void setRunResult(String runResult) {
		this.runResult = runResult;
	}

	public void setRunTime(Date runTime) {
		this.runTime = runTime;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setRuntimeNodeId(String runtimeNodeId) {
		this.runtimeNodeId = runtimeNodeId;
	}
}
