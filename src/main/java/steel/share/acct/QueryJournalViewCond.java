/*
 * Filters rows of JournalView, named in the from clause with alias jv, by account, ledger,
 * direction, status and an inclusive account-date range. fuzzyLedgerId is not a plain equality:
 * its getter names LedgerIdHQLGenerator, which writes an HQL fragment matching the ledger itself
 * or its direct children.
 */
package steel.share.acct;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import steel.dao.HQLCondition;
import steel.dao.simplequery.ConditionMeta;
import steel.dao.simplequery.ConditionProperties;
import steel.dao.simplequery.ExpressionBean;
import steel.dao.simplequery.HQLConditionGenerator;
import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

@Condition(fromClause="steel.share.acct.JournalView jv")
public class QueryJournalViewCond extends OrderableCondition
{
    private static final long   serialVersionUID = 1L;

    private String     accountNo;
    private Set<String> accountNos;
    private String     ledgerId;
    private String     debitOrCredit;
    private String     status;
    private Date startAccountDate;
    private Date endAccountDate;
    private String fuzzyLedgerId;
    
    /**
     * Builds "(alias.ledgerId = ? or alias.parentLedgerId = ?)" with the default alias and binds
     * fuzzyLedgerId to both placeholders. For example, with alias jv and value "L1", rows of
     * ledger L1 match, and so do rows whose parent is L1, but a grandchild of L1 does not. When
     * fuzzyLedgerId is null it returns null.
     */
    public static class LedgerIdHQLGenerator implements HQLConditionGenerator
    {
        @Override
        public HQLCondition genHQLCondition(ConditionMeta conditionMeta, ConditionProperties condition, String genTemplate, ExpressionBean expBean)
        {
            HQLCondition hqlCond = null;
            if (condition.getConditionProperty("fuzzyLedgerId") != null)
            {
                String fuzzyLedgerCond = (String)condition.getConditionProperty("fuzzyLedgerId");
                StringBuffer left = new StringBuffer();
                left.append("(").append(conditionMeta.getDefaultPersistenceAlias()).append(".ledgerId = ? or ")
                    .append(conditionMeta.getDefaultPersistenceAlias()).append(".parentLedgerId = ?)");
                // The value is bound as a parameter, once per placeholder, rather than placed into
                // the query string.
                List<Object> paras = new ArrayList<Object>();
                paras.add(fuzzyLedgerCond);
                paras.add(fuzzyLedgerCond);
                hqlCond = HQLCondition.getInstance(left.toString(), paras);
            }
            return hqlCond;
        }
        
    }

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
     * Exact match on ledgerId alone; fuzzyLedgerId also takes direct child ledgers.
     */
    @Expression
    public String getLedgerId()
    {
        return ledgerId;
    }

    public void setLedgerId(String ledgerId)
    {
        this.ledgerId = ledgerId;
    }

    @Expression
    public String getDebitOrCredit()
    {
        return debitOrCredit;
    }

    public void setDebitOrCredit(String debitOrCredit)
    {
        this.debitOrCredit = debitOrCredit;
    }

    @Expression
    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    /**
     * startAccountDate and endAccountDate are inclusive bounds on accountDate.
     */
    @Expression(persistenceProperty="accountDate", operator=">=")
    public Date getStartAccountDate() {
        return startAccountDate;
    }

    public void setStartAccountDate(Date startAccountDate) {
        this.startAccountDate = startAccountDate;
    }

    @Expression(persistenceProperty="accountDate", operator="<=")
    public Date getEndAccountDate() {
        return endAccountDate;
    }

    public void setEndAccountDate(Date endAccountDate) {
        this.endAccountDate = endAccountDate;
    }

    @Expression(generatorClass=LedgerIdHQLGenerator.class)
    public String getFuzzyLedgerId() {
        return fuzzyLedgerId;
    }

    public void setFuzzyLedgerId(String fuzzyLedgerId) {
        this.fuzzyLedgerId = fuzzyLedgerId;
    }

    /**
     * Targets accountNo like getAccountNo does, but with in over the set.
     */
    @Expression(persistenceProperty="accountNo", operator="in")
    public Set<String> getAccountNos() {
        return accountNos;
    }

    public void setAccountNos(Set<String> accountNos) {
        this.accountNos = accountNos;
    }
    
}
