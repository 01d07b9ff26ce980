package steel.etl;

import steel.dao.hibernate.HibernateGenericDao;

/**
 * Plain DAO of the replay target database (no ETL log of its own).
 */
public class EtlTestTargetDao extends HibernateGenericDao<EtlTestEntity, Long, QueryEtlTestCond> {
}
