/*
 * Search criteria for background task logs, read by the simplequery framework. The class
 * annotation names the entity with the alias btl, and each getter marked @Expression describes how
 * its value is compared. taskGroupId, taskId and attribute3 carry bare annotations, and the three
 * date fields all constrain executeTime; result, status, token and attribute4 carry no annotation
 * here.
 */
package steel.share.task;

import java.util.Date;

import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

@Condition(fromClause = "steel.share.task.BackgroundTaskLog btl")
public class QueryBackgroundTaskLogCond extends OrderableCondition {

	private static final long serialVersionUID = 1L;

	private Long    taskGroupId;
	private String  taskId;
	private String  result;
	private Date    startExecuteTime;
	private Date    endExecuteTime;
	private Date    endExecuteTimeExact;
	private String	attribute3;
	private String	attribute4;
	private String  status;
	private String  token;
	
	/**
	 * Upper bound on executeTime, passed through RoundToEndTimeConvertor before the <= comparison.
	 */
	@Expression(persistenceProperty = "executeTime", operator = "<=", convertor = "steel.dao.simplequery.RoundToEndTimeConvertor")
	public Date getEndExecuteTime() {
		return endExecuteTime;
	}
	public void setEndExecuteTime(Date endExecuteTime) {
		this.endExecuteTime = endExecuteTime;
	}
	
	/**
	 * Lower bound on executeTime compared with >=, passed through RoundToStartTimeConvertor first.
	 */
	@Expression(persistenceProperty = "executeTime", operator = ">=" , convertor = "steel.dao.simplequery.RoundToStartTimeConvertor")
	public Date getStartExecuteTime() {
		return startExecuteTime;
	}
	public void setStartExecuteTime(Date startExecuteTime) {
		this.startExecuteTime = startExecuteTime;
	}	
	
	/**
	 * No attributes are given, so the annotation's defaults decide the property and the operator.
	 */
	@Expression
	public Long getTaskGroupId() {
		return taskGroupId;
	}
	public void setTaskGroupId(Long taskGroupId) {
		this.taskGroupId = taskGroupId;
	}

	@Expression
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	
	@Expression
	public String getAttribute3() {
		return attribute3;
	}

	public void setAttribute3(String attribute3) {
		this.attribute3 = attribute3;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * The same <= bound on executeTime as getEndExecuteTime, but with no convertor, so the value
	 * is compared as given.
	 */
	@Expression(persistenceProperty = "executeTime", operator = "<=")
	public Date getEndExecuteTimeExact() {
		return endExecuteTimeExact;
	}
	public void setEndExecuteTimeExact(Date endExecuteTimeExact) {
		this.endExecuteTimeExact = endExecuteTimeExact;
	}

	public String getAttribute4() {
		return attribute4;
	}

	public void setAttribute4(String attribute4) {
		this.attribute4 = attribute4;
	}

	

}
