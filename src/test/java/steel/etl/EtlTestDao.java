/*
 * Hibernate DAO of EtlTestEntity, keyed by Long and queried with QueryEtlTestCond.
 */
package steel.etl;

import steel.dao.hibernate.HibernateEtlGenericDao;

public class EtlTestDao extends HibernateEtlGenericDao<EtlTestEntity, Long, QueryEtlTestCond> {
}
