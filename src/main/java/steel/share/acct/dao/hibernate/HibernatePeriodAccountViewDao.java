/*
 * Hibernate-backed period-account view DAO, inheriting every operation from HibernateGenericDao
 * with Long keys.
 */
package steel.share.acct.dao.hibernate;

import steel.dao.hibernate.HibernateGenericDao;
import steel.share.acct.PeriodAccountView;
import steel.share.acct.QueryPeriodAccountViewCond;
import steel.share.acct.dao.PeriodAccountViewDao;

public class HibernatePeriodAccountViewDao extends HibernateGenericDao<PeriodAccountView, Long, QueryPeriodAccountViewCond>
        implements PeriodAccountViewDao {

}
