/*
 * Persists background task logs and fills in their bookkeeping fields. addBackgroundTaskLog
 * inserts a log with status "1" and a creation time, and logTaskExecuteResult later stamps the
 * execution time and status "0". The exception overload first turns the exception into a message
 * and then delegates to the plain overload. Group ids come from SequenceService, while queries and
 * counts go straight to BackgroundTaskLogDao; all three collaborators arrive through the
 * @Autowired setters.
 */
package steel.share.task;

import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

import steel.base.AppBizException;
import steel.base.AppExceptionMessageService;
import steel.base.AppRTException;
import steel.share.sequence.SequenceService;
import steel.share.task.dao.BackgroundTaskLogDao;

public class BackgroundTaskManagerImpl implements BackgroundTaskManager{
	
	private SequenceService sequenceService;
	
	private BackgroundTaskLogDao backgroundTaskLogDao;
	
	private AppExceptionMessageService appExceptionMessageService;
	
	public BackgroundTaskLog addBackgroundTaskLog(AddBgTaskLogRequest req) {
		BackgroundTaskLog backgroundTaskLog = new BackgroundTaskLog();
		// Copies same-named, type-compatible properties of the request onto the new log; creation
		// time and status are set afterwards, so they overwrite anything copied.
		BeanUtils.copyProperties(req,backgroundTaskLog);
		backgroundTaskLog.setCreatTime(new Date());
		backgroundTaskLog.setStatus("1");
		backgroundTaskLogDao.add(backgroundTaskLog);
		return backgroundTaskLog;
	}

	public Long allocateBackgroundTaskGroupId() {		
		return sequenceService.getSequence("steel.bg_task_grp_id", "1");
	}

	public void logTaskExecuteResult(BackgroundTaskLog log) {
		log.setExecuteTime(new Date());	
		log.setStatus("0");
		backgroundTaskLogDao.update(log);
	}
	
	/**
	 * A null exception adds no message, so this then behaves like the one-argument overload. For
	 * the two app exception types the message service runs before the text is built; code "E01"
	 * with message "bad" gives "[E01], bad".
	 */
	public void logTaskExecuteResult(BackgroundTaskLog log,Exception e) {
		
		if(e!=null){
			if(e instanceof AppBizException){
				AppBizException abe = (AppBizException)e;
				appExceptionMessageService.processMessage(abe);	
				log.setMessage("[" + abe.getCode() + "], " + abe.getMessage());
			}
			else if(e instanceof AppRTException){
				AppRTException are = (AppRTException)e;
				appExceptionMessageService.processMessage(are);	
				log.setMessage("[" + are.getCode() + "], " + are.getMessage());
			}
			else {
				// Any other exception stores only its getMessage text, which can be null.
				log.setMessage(e.getMessage());
			}
		}	
		logTaskExecuteResult(log);
	}
	
	
	public void updateBackgroundTaskLog(BackgroundTaskLog log) {
		// The stored copy is fetched and evicted first; update then writes the passed-in log,
		// which may be a different instance carrying the same id.
		BackgroundTaskLog old = backgroundTaskLogDao.get(log.getIdBackgroundTaskLog());
		backgroundTaskLogDao.evict(old);
		backgroundTaskLogDao.update(log);
	}

	public long countBackgroundTaskLogs(QueryBackgroundTaskLogCond cond) {		
		return backgroundTaskLogDao.count(cond);
	}

	public List<BackgroundTaskLog> queryBackgroundTaskLogs(
			QueryBackgroundTaskLogCond cond, long firstResult, long maxResults) {
		
		return backgroundTaskLogDao.query(cond,firstResult,maxResults);
	}
	
	public BackgroundTaskLogDao getBackgroundTaskLogDao() {
		return backgroundTaskLogDao;
	}
	
	@Autowired
	public void setBackgroundTaskLogDao(BackgroundTaskLogDao backgroundTaskLogDao) {
		this.backgroundTaskLogDao = backgroundTaskLogDao;
	}

	public SequenceService getSequenceService() {
		return sequenceService;
	}
	
	@Autowired
	public void setSequenceService(SequenceService sequenceService) {
		this.sequenceService = sequenceService;
	}

	public AppExceptionMessageService getAppExceptionMessageService() {
		return appExceptionMessageService;
	}

	@Autowired
	public void setAppExceptionMessageService(
			AppExceptionMessageService appExceptionMessageService) {
		this.appExceptionMessageService = appExceptionMessageService;
	}
	
	
}
