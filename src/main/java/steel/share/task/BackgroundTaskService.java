package steel.share.task;

public interface BackgroundTaskService {
		
	public int getActiveCount();
	
	public int getPoolSize();
	
	public long getTaskCount();
			
	public long getCompletedTaskCount();
	
	/**
	 * 执行后台任务
	 * @param req  执行后台任务的请求对象@see RunBgTaskRequest
	 */
	public void runBgTask(RunBgTaskRequest req);
	
	/**
	 * 获取BgTaskLog的信息
	 * @param token  从RunBgTaskRequest里获取到的Token
	 */
	public BackgroundTaskLog getBackgroundTaskLog(String token);
}
