/*
 * Generic persistence for the journal view, keyed by the composite JournalViewKey rather than a
 * single id.
 */
package steel.share.acct.dao;

import steel.dao.hibernate.GenericDao;
import steel.share.acct.JournalView;
import steel.share.acct.JournalViewKey;
import steel.share.acct.QueryJournalViewCond;

public interface JournalViewDao extends GenericDao<JournalView, JournalViewKey, QueryJournalViewCond> {
}
