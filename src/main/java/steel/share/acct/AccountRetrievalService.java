/*
 * Lookups of single accounts by number or ledger id, optionally for update, and paged queries over
 * accounts, period account views and journals.
 */
package steel.share.acct;

import steel.base.AppBizException;
import steel.dao.hibernate.QueryResult;

public interface AccountRetrievalService {
    Account getAccount(String accountNo) throws AppBizException;

    Account getAccountForUpdate(String accountNo) throws AppBizException;

    Account getAccountByLedgerId(String ledgerId) throws AppBizException;

    Account getAccountByLedgerIdForUpdate(String ledgerId) throws AppBizException;

    QueryResult<Account> queryAccounts(QueryAccountCond cond, long first, long max);

    QueryResult<PeriodAccountView> queryPeriodAccountViews(QueryPeriodAccountViewCond cond, long first, long max);

    QueryResult<Journal> queryJournals(QueryJournalCond cond, long first, long max);
}
