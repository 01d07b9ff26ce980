/*
 * Filters AccountDeferLog rows by account number and posting status, such as the "0" that
 * PostingServiceImpl.posting writes for each deferred line.
 */
package steel.share.acct;

import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

@Condition(entity=AccountDeferLog.class)
public class QueryAccountDeferLogCond extends OrderableCondition
{
    private static final long serialVersionUID = 1L;

    private String  accountNo;
    private String  postingStatus;
    
    @Expression
    public String getAccountNo()
    {
        return accountNo;
    }
    public void setAccountNo(String accountNo)
    {
        this.accountNo = accountNo;
    }
    
    @Expression
    public String getPostingStatus()
    {
        return postingStatus;
    }
    public void setPostingStatus(String postingStatus)
    {
        this.postingStatus = postingStatus;
    }
}
