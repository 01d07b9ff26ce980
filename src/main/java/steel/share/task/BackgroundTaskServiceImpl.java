/*
 * Runs background tasks on a fixed-size thread pool that every instance shares through a static
 * field. runBgTask wraps a request in a RunnableTask and queues it. The worker writes a log row
 * through BackgroundTaskManager, runs the request's callback and records success or failure. It
 * then caches the finished log under the request's token, so getBackgroundTaskLog can return it. A
 * static count of live services decides when destroy shuts the pool down, and the remaining
 * getters report pool statistics.
 */
package steel.share.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;

public class BackgroundTaskServiceImpl implements BackgroundTaskService, DisposableBean{
	
	/** 
     * Logger for this class 
     */
	private Log logger;
	
	private static ThreadPoolExecutor executor;

	/** Services made and not yet destroyed; the last one's destroy shuts the pool down. */
	private static int users;

	private BackgroundTaskManager backgroundTaskManager;
	
	private Ehcache finishTaskCache;
	
	// 工作线程  
    public class RunnableTask implements Runnable{
    	
    	private RunBgTaskRequest runBgTaskRequest;
    	
        @Override
        public void run() { 
        	logger.info("bg Task [taskId=" + runBgTaskRequest.getTaskId() + "] running!");
        	AddBgTaskLogRequest abtlReq = new AddBgTaskLogRequest();
        	BeanUtils.copyProperties(runBgTaskRequest,abtlReq);
        	// Adding the log happens before the try, so if it throws, no result is recorded and
        	// nothing is cached for the token.
        	BackgroundTaskLog backgroundTaskLog = backgroundTaskManager.addBackgroundTaskLog(abtlReq);
        	// An exception from runTaskDetail, logTaskResp or the success logging lands in the
        	// catch, so a log already marked "S" can end up as "F".
        	try{        		
        		Object resp = runBgTaskRequest.getCallback().runTaskDetail(runBgTaskRequest.getCallbackReq());        		
        		backgroundTaskLog.setResult("S");
        		runBgTaskRequest.getCallback().logTaskResp(backgroundTaskLog, resp);
        		backgroundTaskManager.logTaskExecuteResult(backgroundTaskLog);
        	}
        	catch(Exception e){
        		backgroundTaskLog.setResult("F");
        		backgroundTaskManager.logTaskExecuteResult(backgroundTaskLog,e);
        	}
        	finally{
        		// The finished log is cached whether the task succeeded or failed; with no token
        		// or no cache it is kept only through the log manager.
        		if(abtlReq.getToken()!=null&&finishTaskCache!=null){
        			Element e = new Element(abtlReq.getToken(),backgroundTaskLog);
            		finishTaskCache.put(e);
        		}       		
        	}
        
        }

		public RunBgTaskRequest getRunBgTaskRequest() {
			return runBgTaskRequest;
		}

		public void setRunBgTaskRequest(RunBgTaskRequest runBgTaskRequest) {
			this.runBgTaskRequest = runBgTaskRequest;
		}
         
     }
      
    /**
     * poolSize matters only when a pool is built: if the first service uses 4 and a second uses 8
     * while that pool is live, both share 4 threads. Core and maximum sizes are equal and the
     * queue is unbounded, so extra tasks wait instead of adding threads.
     */
    public BackgroundTaskServiceImpl(int poolSize){
    	logger = LogFactory.getLog(this.getClass());
    	
    	if(executor == null)
    		executor = new ThreadPoolExecutor(poolSize,poolSize,0L,TimeUnit.SECONDS, new LinkedBlockingQueue());
    	
    	if(executor.isShutdown()){
    		executor = new ThreadPoolExecutor(poolSize,poolSize,0L,TimeUnit.SECONDS, new LinkedBlockingQueue());
    	}
    	synchronized (BackgroundTaskServiceImpl.class) {
    		users++;
    	}
    	
    	logger.info("BackgroundTaskService init finished");
    }

    /**
     * Called when the context closes. The last service still in use shuts the shared pool down:
     * queued tasks still run, then its threads end. A service constructed afterwards gets a new pool.
     */
    public void destroy() {
    	synchronized (BackgroundTaskServiceImpl.class) {
    		if (--users == 0) {
    			executor.shutdown();
    		}
    	}
    }

	/**
	 * Returns null both when no cache is set and when the token has no entry, for example while
	 * the task is still running.
	 */
	public BackgroundTaskLog getBackgroundTaskLog(String token) {
		if(finishTaskCache!=null){
			Element e = finishTaskCache.get(token);
			if(e!=null){
				return (BackgroundTaskLog)e.getObjectValue();
			}
			else{
				return null;
			}
		}
		else{
			return null;
		}
	}

	public void runBgTask(RunBgTaskRequest req) {
		RunnableTask task = new RunnableTask();
		task.setRunBgTaskRequest(req);
		// Once the shared pool has been shut down, execute rejects the task, by default with
		// RejectedExecutionException.
		executor.execute(task);
	}

	/**
	 * These figures come from the shared pool, so they cover tasks submitted by every service
	 * instance.
	 */
	public int getActiveCount() {
		return executor.getActiveCount();
	}
	
	public int getPoolSize() {	
		return executor.getPoolSize();
	}
	
	public long getTaskCount() {
		return executor.getTaskCount();
	}
				
	public long getCompletedTaskCount() {
		return executor.getCompletedTaskCount();
	}
	
	@Autowired
	public void setBackgroundTaskManager(
			BackgroundTaskManager backgroundTaskManager) {
		this.backgroundTaskManager = backgroundTaskManager;
	}
	
	public void setFinishTaskCache(Ehcache finishTaskCache) {
		this.finishTaskCache = finishTaskCache;
	}
	
	
	
}
