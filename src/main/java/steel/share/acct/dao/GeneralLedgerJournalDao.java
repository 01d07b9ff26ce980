/*
 * Generic persistence for general ledger journal entries keyed by Long, with nothing beyond the
 * inherited operations.
 */
package steel.share.acct.dao;

import steel.dao.hibernate.GenericDao;
import steel.share.acct.GeneralLedgerJournal;
import steel.share.acct.QueryGeneralLedgerJournalCond;

public interface GeneralLedgerJournalDao extends GenericDao<GeneralLedgerJournal, Long, QueryGeneralLedgerJournalCond> {
}
