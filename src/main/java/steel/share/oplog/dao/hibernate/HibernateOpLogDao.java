/*
 * Hibernate-backed OpLogDao that adds no code of its own and inherits everything from
 * HibernateGenericDao typed on OpLog, Long and QueryOpLogCond.
 */
package steel.share.oplog.dao.hibernate;

import steel.dao.hibernate.HibernateGenericDao;
import steel.share.oplog.OpLog;
import steel.share.oplog.QueryOpLogCond;
import steel.share.oplog.dao.OpLogDao;

public class HibernateOpLogDao extends
		HibernateGenericDao<OpLog, Long, QueryOpLogCond> implements OpLogDao {

}
