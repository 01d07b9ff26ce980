/*
 * Adds ledger-id lookups to generic account persistence keyed by String: a plain one, a locking
 * one, and a locking one that requires a match.
 */
package steel.share.acct.dao;

import steel.dao.hibernate.GenericDao;
import steel.share.acct.Account;
import steel.share.acct.QueryAccountCond;

public interface AccountDao extends GenericDao<Account, String, QueryAccountCond> {
    public Account getByLedgerId(String ledgerId);

    public Account getByLedgerIdForUpdate(String ledgerId);

    public Account loadByLedgerIdForUpdate(String ledgerId);
}
