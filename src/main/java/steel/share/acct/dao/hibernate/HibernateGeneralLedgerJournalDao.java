/*
 * Binds the general ledger journal DAO to HibernateGenericDao; all behavior is inherited, with
 * Long keys and its own query condition.
 */
package steel.share.acct.dao.hibernate;

import steel.dao.hibernate.HibernateGenericDao;
import steel.share.acct.GeneralLedgerJournal;
import steel.share.acct.QueryGeneralLedgerJournalCond;
import steel.share.acct.dao.GeneralLedgerJournalDao;

public class HibernateGeneralLedgerJournalDao extends
    HibernateGenericDao<GeneralLedgerJournal, Long, QueryGeneralLedgerJournalCond> implements
    GeneralLedgerJournalDao {
}
