/*
 * Generic persistence for periods keyed by Long, with inherited operations only.
 */
package steel.share.acct.dao;

import steel.dao.hibernate.GenericDao;
import steel.share.acct.Period;
import steel.share.acct.QueryPeriodCond;

public interface PeriodDao extends GenericDao<Period, Long, QueryPeriodCond> {
}
