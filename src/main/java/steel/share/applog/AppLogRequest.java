/*
 * Carries every AppLog field except the id and the status. When it is copied onto an AppLog by
 * name, the id still comes from the sequence and the status keeps AppLog's default of "0".
 */
package steel.share.applog;

import java.io.Serializable;
import java.util.Date;

/**
 * 应用日志请求：经AppLogRendezvous异步发送，属性名与AppLog一致，按名复制。
 */
public class AppLogRequest implements Serializable {
	/**
	 * Kept fixed so a queued request still deserializes after the class is recompiled with the
	 * same fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Must match AppLog's property name and type exactly, or the copy by name skips it.
	 */
	private int logLevel;

	private Date logTime;

	private String messageId;

	private String message;

	private String source;

	public int getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	public Date getLogTime() {
		return logTime;
	}

	public void setLogTime(Date logTime) {
		this.logTime = logTime;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
