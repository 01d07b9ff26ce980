package steel.share.applog.dao;

import steel.dao.hibernate.GenericDao;
import steel.share.applog.AppLog;
import steel.share.applog.QueryAppLogCond;

/**
 * DAO for AppLog entities with Long keys.
 */
public interface AppLogDao extends GenericDao<AppLog, Long, QueryAppLogCond> {

}
