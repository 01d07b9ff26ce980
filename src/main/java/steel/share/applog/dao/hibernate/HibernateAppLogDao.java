/*
 * Hibernate DAO for AppLog records with Long keys and QueryAppLogCond filters, adding nothing
 * beyond its generic base.
 */
package steel.share.applog.dao.hibernate;

import steel.dao.hibernate.HibernateGenericDao;
import steel.share.applog.AppLog;
import steel.share.applog.QueryAppLogCond;
import steel.share.applog.dao.AppLogDao;

public class HibernateAppLogDao extends
		HibernateGenericDao<AppLog, Long, QueryAppLogCond> implements
		AppLogDao {

}
