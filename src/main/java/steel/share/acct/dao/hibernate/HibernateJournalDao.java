/*
 * Hibernate-backed journal DAO whose operations are all inherited from HibernateGenericDao.
 */
package steel.share.acct.dao.hibernate;

import steel.dao.hibernate.HibernateGenericDao;
import steel.share.acct.Journal;
import steel.share.acct.QueryJournalCond;
import steel.share.acct.dao.JournalDao;

public class HibernateJournalDao extends HibernateGenericDao<Journal, Long, QueryJournalCond> implements
        JournalDao {

}
