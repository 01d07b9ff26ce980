/*
 * Hibernate-backed period DAO; all operations are inherited from HibernateGenericDao.
 */
package steel.share.acct.dao.hibernate;

import steel.dao.hibernate.HibernateGenericDao;
import steel.share.acct.Period;
import steel.share.acct.QueryPeriodCond;
import steel.share.acct.dao.PeriodDao;

public class HibernatePeriodDao extends HibernateGenericDao<Period, Long, QueryPeriodCond> implements
        PeriodDao {
}
