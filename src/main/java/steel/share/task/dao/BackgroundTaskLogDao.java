/*
 * Declares the DAO type for BackgroundTaskLog rows, keyed by Long and queried with
 * QueryBackgroundTaskLogCond.
 */
package steel.share.task.dao;

import steel.dao.hibernate.GenericDao;
import steel.share.task.BackgroundTaskLog;
import steel.share.task.QueryBackgroundTaskLogCond;

public interface BackgroundTaskLogDao extends GenericDao<BackgroundTaskLog, Long,QueryBackgroundTaskLogCond>{

}
