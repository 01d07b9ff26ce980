/*
 * Implements period-account persistence with Hibernate, adding lookups by account number and
 * period id on top of generic CRUD. The plain lookup passes both values to HibernateTemplate.find
 * as positional parameters. The locking lookup runs the same HQL in a HibernateCallback so it can
 * set an UPGRADE lock. Unlike the account lookups, neither one checks for duplicates: when several
 * rows match, the first in list order is returned.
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
import steel.share.acct.PeriodAccount;
import steel.share.acct.QueryPeriodAccountCond;
import steel.share.acct.dao.PeriodAccountDao;

public class HibernatePeriodAccountDao extends HibernateGenericDao<PeriodAccount, Long, QueryPeriodAccountCond>
        implements PeriodAccountDao {
    @Override
    public PeriodAccount get(String acctNo, Long idPeriod) {
        HibernateTemplate ht = getHibernateTemplate();
        List<PeriodAccount> pAccts = ht.find(
                "from steel.share.acct.PeriodAccount pa where pa.accountNo=? and pa.idPeriod=?",
                new Object[] { acctNo, idPeriod });
        // No match yields null rather than an exception.
        if (pAccts.isEmpty()) {
            return null;
        } else {
            // Any extra matches are ignored, and with no ORDER BY the database decides which row
            // comes first.
            return pAccts.get(0);
        }
    }

    @Override
    public PeriodAccount getForUpdate(final String acctNo, final Long idPeriod) {
        HibernateTemplate ht = getHibernateTemplate();
        return (PeriodAccount) ht.execute(new HibernateCallback() {
            public Object doInHibernate(Session sess) throws HibernateException, SQLException {
                Query q = sess.createQuery("from steel.share.acct.PeriodAccount pa where pa.accountNo=? and pa.idPeriod=?");
                q.setString(0, acctNo);
                // setLong takes a primitive long, so a null idPeriod is unboxed here and throws
                // NullPointerException before the query runs.
                q.setLong(1, idPeriod);
                // UPGRADE on alias pa locks the matched rows until the transaction ends, so
                // concurrent locking reads of the same account and period wait.
                q.setLockMode("pa", LockMode.UPGRADE);
                List<PeriodAccount> pAccts = q.list();
                if (pAccts.isEmpty()) {
                    return null;
                } else {
                    return pAccts.get(0);
                }
            }
        });
    }

}
