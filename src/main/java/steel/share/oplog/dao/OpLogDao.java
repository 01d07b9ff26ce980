/*
 * DAO contract for OpLog entities keyed by Long and queried with QueryOpLogCond.
 */
package steel.share.oplog.dao;

import steel.dao.hibernate.GenericDao;
import steel.share.oplog.OpLog;
import steel.share.oplog.QueryOpLogCond;

public interface OpLogDao extends GenericDao<OpLog, Long, QueryOpLogCond> {

}
