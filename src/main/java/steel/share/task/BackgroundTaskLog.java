/*
 * Maps one row of t_background_task_log, the record of a single background task run. The id comes
 * from the database sequence id_background_task_log when the row is inserted, so it stays null
 * until then. The task group id, task id, task name, last-task flag and token share their names
 * with AddBgTaskLogRequest so values can be copied by property name; the times, status, result and
 * message record the run itself. Proxying is off, so loads return the real object.
 */
package steel.share.task;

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
 * One run of a background task: status "1" while it runs, "0" once its result ("S" or "F") is
 * recorded.
 */
@Entity
@Table(name = "t_background_task_log")
@Proxy(lazy = false)
@SequenceGenerator(name = "id_background_task_log", sequenceName = "id_background_task_log")
public class BackgroundTaskLog implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until Hibernate assigns it from the sequence on save.
	 */
	private Long    idBackgroundTaskLog;
	private Long    taskGroupId;
	private String  taskId;
	private String  taskName;
	/**
	 * A primitive boolean, so it reads false until set; stored in column last_task_flg.
	 */
	private boolean lastTaskFlag;
	private String  token;
	private Date    creatTime;
	private Date    executeTime;
	/**
	 * status and result are free strings; nothing in this class limits them to the values named in
	 * the class comment.
	 */
	private String  status;
	private String  result;
	private String  message;
	private String  attribute3;
	private String  attribute4;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_background_task_log")
	@Column(name = "id_background_task_log")
	public Long getIdBackgroundTaskLog() {
		return idBackgroundTaskLog;
	}
	public void setIdBackgroundTaskLog(Long idBackgroundTaskLog) {
		this.idBackgroundTaskLog = idBackgroundTaskLog;
	}
	@Column(name = "task_group_id")
	public Long getTaskGroupId() {
		return taskGroupId;
	}
	public void setTaskGroupId(Long taskGroupId) {
		this.taskGroupId = taskGroupId;
	}
	@Column(name = "task_id")
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	@Column(name = "task_name")
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	@Column(name = "last_task_flg")
	public boolean isLastTaskFlag() {
		return lastTaskFlag;
	}
	public void setLastTaskFlag(boolean lastTaskFlag) {
		this.lastTaskFlag = lastTaskFlag;
	}
	@Column(name = "token")
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	@Column(name = "creat_time")
	public Date getCreatTime() {
		return creatTime;
	}
	public void setCreatTime(Date creatTime) {
		this.creatTime = creatTime;
	}
	@Column(name = "execute_time")
	public Date getExecuteTime() {
		return executeTime;
	}
	public void setExecuteTime(Date executeTime) {
		this.executeTime = executeTime;
	}
	@Column(name = "status")
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	@Column(name = "result")
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	@Column(name = "message")
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	@Column(name = "attribute3")
	public String getAttribute3() {
		return attribute3;
	}
	public void setAttribute3(String attribute3) {
		this.attribute3 = attribute3;
	}
	@Column(name = "attribute4")
	public String getAttribute4() {
		return attribute4;
	}
	public void setAttribute4(String attribute4) {
		this.attribute4 = attribute4;
	}
}
