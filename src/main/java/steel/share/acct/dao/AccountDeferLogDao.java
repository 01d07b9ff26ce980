/*
 * Generic persistence for account defer log entries, keyed by Long, with no extra operations.
 */
package steel.share.acct.dao;

import steel.dao.hibernate.GenericDao;
import steel.share.acct.AccountDeferLog;
import steel.share.acct.QueryAccountDeferLogCond;

public interface AccountDeferLogDao extends GenericDao<AccountDeferLog, Long, QueryAccountDeferLogCond> {
}
