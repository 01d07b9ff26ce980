/*
 * Generic persistence for journals keyed by Long, with only inherited operations.
 */
package steel.share.acct.dao;

import steel.dao.hibernate.GenericDao;
import steel.share.acct.Journal;
import steel.share.acct.QueryJournalCond;

public interface JournalDao extends GenericDao<Journal, Long, QueryJournalCond> {
}
