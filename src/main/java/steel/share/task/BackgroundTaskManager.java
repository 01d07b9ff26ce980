/*
 * Contract for the lifecycle of a background task log: a row is created before a task runs and is
 * stamped with its outcome afterwards, optionally from an exception, and task group ids are
 * allocated here too. Stored logs can be replaced, and searched page by page with a matching count
 * for the same condition.
 */
package steel.share.task;

import java.util.List;

public interface BackgroundTaskManager {
	/**
     * 生成BacgroundTaskGroupId
     */
	public Long allocateBackgroundTaskGroupId();
	
	/**
     * 记录task流水
     */
	public BackgroundTaskLog addBackgroundTaskLog(AddBgTaskLogRequest req);
	
	/**
     * 记录task执行结果(正常)
     */
	public void logTaskExecuteResult(BackgroundTaskLog backgroundTaskLog);
	
	/**
     * 记录task执行结果(异常)
     */
	public void logTaskExecuteResult(BackgroundTaskLog backgroundTaskLog, Exception exception);
	
	/**
     * 记录task流水
     */
	public void updateBackgroundTaskLog(BackgroundTaskLog backgroundTaskLog);
	
	
	/**
	 * 按查询条件返回交易记录列表内容
	 */
	public List<BackgroundTaskLog> queryBackgroundTaskLogs(QueryBackgroundTaskLogCond cond,long firstResult,long maxResults);
	
	/**
	 * 按查询条件返回交易记录行数
	 */
	public long countBackgroundTaskLogs(QueryBackgroundTaskLogCond cond);
}
