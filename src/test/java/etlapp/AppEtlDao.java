/*
 * Hibernate ETL DAO for AppEtlEntity, keyed by Long, queried with QueryAppEtlCond.
 */
package etlapp;

import steel.dao.hibernate.HibernateEtlGenericDao;

public class AppEtlDao extends HibernateEtlGenericDao<AppEtlEntity, Long, QueryAppEtlCond> {
}
