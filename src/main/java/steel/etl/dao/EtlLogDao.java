/*
 * Contract for persisting EtlLog records: the generic operations plus setting one numbered target
 * status column, optionally only on recent rows, and switching the session factory used for
 * database access.
 */
package steel.etl.dao;

import org.hibernate.SessionFactory;

import steel.dao.hibernate.GenericDao;
import steel.etl.EtlLog;
import steel.etl.QueryEtlLogCond;

public interface EtlLogDao extends GenericDao<EtlLog, Long, QueryEtlLogCond> {

    public void updateTargetStatus(Long idEtlLog, int statusIdx, String status);
    /**
     * Same as updateTargetStatus, but it only touches the row when its operation time is within
     * the last beforeDay days.
     */
    public void updateTargetStatusByTime(Long idEtlLog, int statusIdx, String status, int beforeDay);
    public void changeSessionFactory(SessionFactory sessionFactory);
}
