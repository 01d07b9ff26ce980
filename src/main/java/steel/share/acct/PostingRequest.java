/*
 * Collects the header and the debit and credit lines of one posting request, and can turn the
 * whole request into a reversal. Lines are added through debit, credit, debitLedger and
 * creditLedger, which all go through entry. changeSign or switchDrCr then rewrites every stored
 * line and sets reverseType, after which entry refuses further lines. Nothing here checks that
 * debits and credits balance; doubleEntry only records whether that check is wanted.
 */
package steel.share.acct;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * 记账请求对象。
 */
public class PostingRequest implements Serializable
{
    private static final long  serialVersionUID   = 1L;

    private Date               accountDate;         //账务日期
    private String             reverseType;         //冲正类型
    private Long               idOrigJournal;       //被冲正的分录号
    private String             voucherType;         //凭证类型
    private String             voucherRef;          //凭证参考号
    private String             memo;                //摘要
    private String             postingMethod;       //记账方式
    /**
     * Starts true, so the check is requested unless setDoubleEntry(false) is called.
     */
    private boolean            doubleEntry = true;  //是否平衡检查
    /**
     * Lines are kept in the order they were added. setDetails stores the given list itself and
     * getDetails returns this same list, so edits through either reach this request.
     */
    private List<JournalDetail> details     = new ArrayList<JournalDetail>(); //分录明细

    /**
     * Builds one line and appends it. Account lines get a null ledgerId and ledger lines a null
     * accountNo, as the public wrappers pass. reverseType has no setter, so only changeSign or
     * switchDrCr can make this throw; after either has run, no line can be added.
     */
    private JournalDetail entry(String drCr, String acctNo, String ledgerId, String cur, BigDecimal amt, String description)
    {
        if (reverseType != null) {
            throw new RuntimeException("Incorrected status.");
        }
        
        JournalDetail detail = new JournalDetail();
        detail.setDebitOrCredit(drCr);
        detail.setAccountNo(acctNo);
        detail.setLedgerId(ledgerId);
        detail.setCur(cur);
        detail.setAmount(amt);
        detail.setDescription(description);
        details.add(detail);
        return detail;
    }

    /**
     * 调整分录金额的符号，设置分录为冲正类型。
     */
    public void changeSign() {
        // Negates every amount in place and sets reverseType to "0"; D 100 and C 100 become D -100
        // and C -100, with directions kept. An empty request throws before reverseType is set. A
        // second call negates the amounts back, but reverseType stays "0".
        if (details.isEmpty()) {
            throw new RuntimeException("JournalDetails is empty.");
        }
        reverseType = "0";
        for (JournalDetail detail : details) {
            detail.setAmount(detail.getAmount().negate());
        }
    }

    /**
     * 调整分录借贷方向，设置分录为冲正类型。
     */
    public void switchDrCr()
    {
        // Flips every direction in place and sets reverseType to "1"; amounts keep their sign, so
        // D 100 and C 100 become C 100 and D 100. Any direction other than "D" becomes "D".
        if (details.isEmpty()) {
            throw new RuntimeException("JournalDetails is empty.");
        }
        reverseType = "1";
        // Walks the list back to front, but details keeps its original order; only the direction
        // of each line flips.
        for (int i=details.size()-1; i>=0; i--) {
            JournalDetail detail = details.get(i);
            if (detail.getDebitOrCredit().equals("D")) {
                detail.setDebitOrCredit("C");
            }
            else {
                detail.setDebitOrCredit("D");
            }
        }
        
    }

    /**
     * The overloads without a currency pass "CNY". Each form returns the stored line, whose
     * description entry leaves null.
     */
    public JournalDetail debit(String acctNo, BigDecimal amt)
    {
        return debit(acctNo, "CNY", amt);
    }

    public JournalDetail debit(String acctNo, String cur, BigDecimal amt)
    {
        return entry("D", acctNo, null, cur, amt, null);
    }

    public JournalDetail credit(String acctNo, BigDecimal amt)
    {
        return credit(acctNo, "CNY", amt);
    }

    public JournalDetail credit(String acctNo, String cur, BigDecimal amt)
    {
        return entry("C", acctNo, null, cur, amt, null);
    }

    public JournalDetail debitLedger(String ledgerId, BigDecimal amt)
    {
        return debitLedger(ledgerId, "CNY", amt);
    }
    
    public JournalDetail debitLedger(String ledgerId, String cur, BigDecimal amt)
    {
        return entry("D", null, ledgerId, cur, amt, null);
    }

    public JournalDetail creditLedger(String ledgerId, BigDecimal amt)
    {
        return creditLedger(ledgerId, "CNY", amt);
    }

    public JournalDetail creditLedger(String ledgerId, String cur, BigDecimal amt)
    {
        return entry("C", null, ledgerId, cur, amt, null);
    }    

    public Date getAccountDate()
    {
        return accountDate;
    }

    public void setAccountDate(Date accountDate)
    {
        this.accountDate = accountDate;
    }

    /**
     * Null until changeSign sets "0" or switchDrCr sets "1".
     */
    public String getReverseType() {
        return reverseType;
    }

    public Long getIdOriginalJournal()
    {
        return idOrigJournal;
    }

    public void setIdOriginalJournal(Long idOrigJournal)
    {
        this.idOrigJournal = idOrigJournal;
    }

    public String getVoucherType()
    {
        return voucherType;
    }

    public void setVoucherType(String voucherType)
    {
        this.voucherType = voucherType;
    }

    public String getVoucherRef()
    {
        return voucherRef;
    }

    public void setVoucherRef(String voucherRef)
    {
        this.voucherRef = voucherRef;
    }

    public String getMemo()
    {
        return memo;
    }

    public void setMemo(String memo)
    {
        this.memo = memo;
    }

    public String getPostingMethod() {
        return postingMethod;
    }

    public void setPostingMethod(String postingMethod) {
        this.postingMethod = postingMethod;
    }

    public List<JournalDetail> getDetails()
    {
        return details;
    }

    public void setDetails(List<JournalDetail> details)
    {
        this.details = details;
    }

    public boolean isDoubleEntry()
    {
        return doubleEntry;
    }

    public void setDoubleEntry(boolean doubleEntry)
    {
        this.doubleEntry = doubleEntry;
    }

}
