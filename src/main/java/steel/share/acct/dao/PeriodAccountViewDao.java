/*
 * Generic persistence for the period-account view keyed by Long, with no added operations.
 */
package steel.share.acct.dao;

import steel.dao.hibernate.GenericDao;
import steel.share.acct.PeriodAccountView;
import steel.share.acct.QueryPeriodAccountViewCond;

public interface PeriodAccountViewDao extends GenericDao<PeriodAccountView, Long, QueryPeriodAccountViewCond> {

}
