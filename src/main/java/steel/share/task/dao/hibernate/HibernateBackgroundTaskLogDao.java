/*
 * Binds BackgroundTaskLogDao to the Hibernate generic DAO base for BackgroundTaskLog rows with
 * Long keys.
 */
package steel.share.task.dao.hibernate;

import steel.dao.hibernate.HibernateGenericDao;
import steel.share.task.BackgroundTaskLog;
import steel.share.task.QueryBackgroundTaskLogCond;
import steel.share.task.dao.BackgroundTaskLogDao;

public class HibernateBackgroundTaskLogDao extends HibernateGenericDao<BackgroundTaskLog, Long,QueryBackgroundTaskLogCond> 
	implements BackgroundTaskLogDao{
	
	/**
	 * The entity and condition classes are passed explicitly because generic type arguments are
	 * erased at run time.
	 */
	public HibernateBackgroundTaskLogDao(){
		super(BackgroundTaskLog.class,QueryBackgroundTaskLogCond.class);
	}

}
