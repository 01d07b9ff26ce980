package steel.dao.hibernate;

/**
 * DAO of the tests; the entity and condition classes come from the type arguments.
 */
public class DaoTestItemDao extends HibernateGenericDao<DaoTestItem, Long, QueryDaoTestItemCond> {
}
