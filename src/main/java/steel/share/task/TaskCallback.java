/*
 * Task body, plus a hook that records the task's response on its log.
 */
package steel.share.task;

public interface TaskCallback {
	public Object runTaskDetail(Object req);
	public void logTaskResp(BackgroundTaskLog backgroundTaskLog,Object resp);
}
