/*
 * Adds lookups by account number and period id, plain or locking, to generic period-account
 * persistence keyed by Long.
 */
package steel.share.acct.dao;

import steel.dao.hibernate.GenericDao;
import steel.share.acct.PeriodAccount;
import steel.share.acct.QueryPeriodAccountCond;

public interface PeriodAccountDao extends GenericDao<PeriodAccount, Long, QueryPeriodAccountCond> {
    public PeriodAccount get(String acctNo, Long idPeriod);

    public PeriodAccount getForUpdate(String acctNo, Long idPeriod);

}
