/*
 * Holds filters for querying Account rows. The simplequery annotations turn each annotated getter
 * into a condition, on the getter's own property unless persistenceProperty names another, and
 * with the operator given.
 */
package steel.share.acct;

import java.util.Set;

import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

@Condition(entity=Account.class)
public class QueryAccountCond extends OrderableCondition
{
    private static final long serialVersionUID = 1L;

    private String  accountNo;
    private String  ledgerId;
    private Set<String>  ledgerIds;
    private String  parentLedgerId;
    private String  cur;
    /**
     * Boolean rather than boolean, so it can be left null.
     */
    private Boolean glAccount;
    private Boolean validFlag;
    
    @Expression
    public String getAccountNo()
    {
        return accountNo;
    }

    public void setAccountNo(String accountNo)
    {
        this.accountNo = accountNo;
    }

    /**
     * Compared with like rather than equality; no wildcard is added to the value here.
     */
    @Expression(operator="like")
    public String getLedgerId()
    {
        return ledgerId;
    }

    public void setLedgerId(String ledgerId)
    {
        this.ledgerId = ledgerId;
    }

    @Expression
    public String getParentLedgerId()
    {
        return parentLedgerId;
    }

    public void setParentLedgerId(String parentLedgerId)
    {
        this.parentLedgerId = parentLedgerId;
    }

    @Expression
    public String getCur() {
        return cur;
    }

    public void setCur(String cur) {
        this.cur = cur;
    }

    @Expression
    public Boolean getGlAccount() {
        return glAccount;
    }

    public void setGlAccount(Boolean glAccount) {
        this.glAccount = glAccount;
    }

    @Expression
    public Boolean getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(Boolean validFlag) {
        this.validFlag = validFlag;
    }
    
    /**
     * A second condition on the ledgerId property, with in over the set, next to the single-value
     * getLedgerId.
     */
    @Expression(persistenceProperty="ledgerId", operator="in")
    public Set<String> getLedgerIds() {
        return ledgerIds;
    }

    public void setLedgerIds(Set<String> ledgerIds) {
        this.ledgerIds = ledgerIds;
    }
}
