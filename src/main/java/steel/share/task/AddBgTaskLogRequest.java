package steel.share.task;

import java.io.Serializable;

/**
 * What a new background task log starts with; the names match RunBgTaskRequest and
 * BackgroundTaskLog, which are copied by property name.
 */
public class AddBgTaskLogRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These names and types must match RunBgTaskRequest and BackgroundTaskLog. Copying goes by
	 * name, so a renamed field is not copied, with no error.
	 */
	private Long    taskGroupId;
	private String  taskId;
	/**
	 * This is a primitive, so it is false when never set.
	 */
	private boolean lastTaskFlag;
	private String  taskName;
	private String  token;

	public Long getTaskGroupId() {
		return taskGroupId;
	}
	public void setTaskGroupId(Long taskGroupId) {
		this.taskGroupId = taskGroupId;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public boolean isLastTaskFlag() {
		return lastTaskFlag;
	}
	public void setLastTaskFlag(boolean lastTaskFlag) {
		this.lastTaskFlag = lastTaskFlag;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
