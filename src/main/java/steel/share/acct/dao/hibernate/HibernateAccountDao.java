/*
 * Implements account persistence with Hibernate through Spring's HibernateTemplate, inheriting
 * generic CRUD and adding ledger-id lookups. Both lookups run the same HQL query by ledgerId. Zero
 * rows give null and more than one row is an error, so each ledger id must match at most one
 * account. The locking lookup runs inside a HibernateCallback so it can set an UPGRADE lock on the
 * query. The loading variant builds on the locking lookup and turns a null result into an
 * exception.
 */
package steel.share.acct.dao.hibernate;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

import steel.dao.hibernate.HibernateGenericDao;
import steel.share.acct.Account;
import steel.share.acct.QueryAccountCond;
import steel.share.acct.dao.AccountDao;

public class HibernateAccountDao extends HibernateGenericDao<Account, String, QueryAccountCond> implements
        AccountDao {
    @Override
    public Account getByLedgerId(String ledgerId) {
        HibernateTemplate ht = getHibernateTemplate();
        // find binds ledgerId to the query's single positional parameter and returns every
        // matching account.
        List<Account> list = ht.find("from steel.share.acct.Account a where a.ledgerId=?", ledgerId);
        if (list.isEmpty()) {
            return null;
        } else if (list.size() != 1) {
            throw new RuntimeException("Duplicated ledgerId=[" + ledgerId + "].");
        } else {
            return list.get(0);
        }
    }

    @Override
    public Account getByLedgerIdForUpdate(final String ledgerId) {
        HibernateTemplate ht = getHibernateTemplate();
        // The callback gives direct Session access, which find lacks, so the query can carry a
        // lock mode; execute returns Object, hence the cast.
        return (Account) ht.execute(new HibernateCallback() {
            public Object doInHibernate(Session sess) throws HibernateException, SQLException {
                Query q = sess.createQuery("from steel.share.acct.Account a where a.ledgerId=?");
                q.setString(0, ledgerId);
                // UPGRADE locks the rows read under alias a, typically as SELECT ... FOR UPDATE,
                // so concurrent transactions locking the same account wait until this one ends.
                q.setLockMode("a", LockMode.UPGRADE);
                List<Account> list = q.list();
                if (list.isEmpty()) {
                    return null;
                } else if (list.size() != 1) {
                    throw new RuntimeException("Duplicated ledgerId=[" + ledgerId + "].");
                } else {
                    return list.get(0);
                }
            }
        });
    }

    @Override
    public Account loadByLedgerIdForUpdate(String ledgerId) {
        // Reuses the locking lookup, so the returned account is locked and the duplicate check
        // still applies; only the not-found case changes from null to an exception.
        Account acct = getByLedgerIdForUpdate(ledgerId);
        if (acct == null) {
            throw new RuntimeException("Not found the account, ledgerId=[" + ledgerId + "].");
        }
        return acct;
    }
}
