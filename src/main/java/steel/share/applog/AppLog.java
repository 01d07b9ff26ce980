/*
 * Maps one t_app_log row to a JPA entity with a key drawn from the id_app_log sequence. Every new
 * instance starts with the unsent status already set, so a record copied from AppLogRequest is
 * saved as unsent without the caller setting it.
 */
package steel.share.applog;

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
 * 实体：应用日志。新记录的状态为"0"（未发送），告警任务发送后置为"1"（成功）或"2"（失败）。
 */
@Entity
@Proxy(lazy = false)
@Table(name = "t_app_log")
@SequenceGenerator(name = "id_app_log", sequenceName = "id_app_log")
public class AppLog implements Serializable {
	/**
	 * Kept fixed so a serialized instance still deserializes after the class is recompiled with
	 * the same fields.
	 */
	private static final long serialVersionUID = 1L;

	private Long idAppLog;

	/**
	 * Stored as an int; this class does not restrict its range.
	 */
	private int logLevel;

	private Date logTime;

	/**
	 * Stored alongside the message text; this class does not check it.
	 */
	private String messageId;

	private String message;

	private String source;

	/**
	 * The initializer applies only to instances built with new; on load, Hibernate replaces it
	 * with the stored value through the setter.
	 */
	private String status = "0";

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_app_log")
	@Column(name = "id_app_log")
	public Long getIdAppLog() {
		return idAppLog;
	}

	public void setIdAppLog(Long idAppLog) {
		this.idAppLog = idAppLog;
	}

	@Column(name = "log_level")
	public int getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	@Column(name = "log_time")
	public Date getLogTime() {
		return logTime;
	}

	public void setLogTime(Date logTime) {
		this.logTime = logTime;
	}

	@Column(name = "message_id")
	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	@Column(name = "message")
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Column(name = "source")
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	@Column(name = "status")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
