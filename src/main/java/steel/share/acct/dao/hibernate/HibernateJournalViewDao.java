/*
 * Hibernate-backed journal view DAO; all operations are inherited from HibernateGenericDao, keyed
 * by the composite JournalViewKey.
 */
package steel.share.acct.dao.hibernate;

import steel.dao.hibernate.HibernateGenericDao;
import steel.share.acct.JournalView;
import steel.share.acct.JournalViewKey;
import steel.share.acct.QueryJournalViewCond;
import steel.share.acct.dao.JournalViewDao;

public class HibernateJournalViewDao extends HibernateGenericDao<JournalView, JournalViewKey, QueryJournalViewCond>
        implements JournalViewDao {

}
