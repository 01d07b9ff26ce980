/*
 * Hibernate implementation of the EtlLog data access. Both status updates build an HQL bulk update
 * whose column name is chosen by index and run it through the inherited Hibernate template. The
 * session factory can be swapped at runtime.
 */
package steel.etl.dao.hibernate;

import org.hibernate.SessionFactory;

import steel.dao.hibernate.HibernateGenericDao;
import steel.etl.EtlLog;
import steel.etl.QueryEtlLogCond;
import steel.etl.dao.EtlLogDao;

public class HibernateEtlLogDao extends HibernateGenericDao<EtlLog, Long, QueryEtlLogCond>
        implements EtlLogDao {

    public void updateTargetStatus(Long idEtlLog, int statusIdx, String status) {
        StringBuffer sb = new StringBuffer();
        // The index is spliced into the property name, so statusIdx 2 updates target2Status; the
        // index must match a mapped targetNStatus property or the HQL fails to parse.
        sb.append("update steel.etl.EtlLog el set el.target" + statusIdx
                + "Status=? where el.idEtlLog=?");

        this.getHibernateTemplate().bulkUpdate(sb.toString(),
                new Object[] {status, idEtlLog});

    }
    public void updateTargetStatusByTime(Long idEtlLog, int statusIdx, String status,int beforeDay){
        StringBuffer sb = new StringBuffer();
        // sysdate goes through to the database, so opTime > sysdate-beforeDay keeps only rows
        // newer than beforeDay days ago; parameters bind in order as status, id, then days.
        sb.append("update steel.etl.EtlLog el set el.target" + statusIdx
                + "Status=? where el.idEtlLog=? and el.opTime > sysdate-?");

        this.getHibernateTemplate().bulkUpdate(sb.toString(),
                new Object[] {status, idEtlLog ,beforeDay});
    }

    @Override
    public void changeSessionFactory(SessionFactory sessionFactory) {
        // Replaces the factory behind getHibernateTemplate, so later calls on this DAO run against
        // the new database.
        super.setSessionFactory(sessionFactory);
    }

}
