/*
 * Hibernate implementation of the account defer log DAO; every operation comes from
 * HibernateGenericDao bound to the entity and a Long key.
 */
package steel.share.acct.dao.hibernate;

import steel.dao.hibernate.HibernateGenericDao;
import steel.share.acct.AccountDeferLog;
import steel.share.acct.QueryAccountDeferLogCond;
import steel.share.acct.dao.AccountDeferLogDao;

public class HibernateAccountDeferLogDao extends HibernateGenericDao<AccountDeferLog, Long, QueryAccountDeferLogCond>
        implements AccountDeferLogDao {
}
