/*
 * Carries one background task submission. Its grouping and identity fields are copied by name into
 * the task log request, and the token becomes the key under which the finished log is cached. The
 * callback and its argument are what the worker thread runs.
 */
package steel.share.task;

import java.io.Serializable;

public class RunBgTaskRequest implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private Long    taskGroupId;
	private String  taskId;
	private boolean lastTaskFlag;
	private String  taskName;
	private String  token;
	/**
	 * runTaskDetail receives callbackReq exactly as stored; serializing this request requires both
	 * of them to be serializable.
	 */
	private TaskCallback callback;
	private Object callbackReq;
	
	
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
	public TaskCallback getCallback() {
		return callback;
	}
	public void setCallback(TaskCallback callback) {
		this.callback = callback;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public Object getCallbackReq() {
		return callbackReq;
	}
	public void setCallbackReq(Object callbackReq) {
		this.callbackReq = callbackReq;
	}

	
}
