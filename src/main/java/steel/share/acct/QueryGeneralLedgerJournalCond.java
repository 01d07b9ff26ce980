/*
 * Filters GeneralLedgerJournal rows by journal id, header fields, status and an entry-time range.
 * Both range bounds target entryTime inclusively, and each value first goes through its named
 * convertor class.
 */
package steel.share.acct;

import java.sql.Date;

import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

@Condition(entity=GeneralLedgerJournal.class)
public class QueryGeneralLedgerJournalCond extends OrderableCondition
{
    private static final long serialVersionUID = 1L;

    /**
     * The id of the journal the general-ledger journal was built from, as batchPosting copies it.
     */
    private Long  	 idJournal;
    /**
     * A java.sql.Date, while the entry-time bounds below are java.util.Date values.
     */
    private Date     accountDate;
    private String   reverseType;
    private String   voucherType;
    private String   voucherRef;
    private java.util.Date 	 startEntryDate;
    private java.util.Date 	 endEntryDate;
    private String   status;

    @Expression
    public Long getIdJournal() {
        return idJournal;
    }
    public void setIdJournal(Long idJournal) {
        this.idJournal = idJournal;
    }

    @Expression
    public Date getAccountDate()
    {
        return accountDate;
    }
    public void setAccountDate(Date accountDate)
    {
        this.accountDate = accountDate;
    }

    @Expression
    public String getReverseType() {
        return reverseType;
    }
    public void setReverseType(String reverseType) {
        this.reverseType = reverseType;
    }

    @Expression
    public String getVoucherType()
    {
        return voucherType;
    }
    public void setVoucherType(String voucherType)
    {
        this.voucherType = voucherType;
    }
    
    @Expression
    public String getVoucherRef()
    {
        return voucherRef;
    }
    public void setVoucherRef(String voucherRef)
    {
        this.voucherRef = voucherRef;
    }
    
    /**
     * Lower bound with >=. If start and end are set to the same day, they form one inclusive range
     * on entryTime, and the convertors decide which instants of that day count.
     */
    @Expression(persistenceProperty="entryTime", convertor="steel.dao.simplequery.RoundToStartTimeConvertor", operator=">=")
    public java.util.Date getStartEntryDate() {
        return startEntryDate;
    }
    public void setStartEntryDate(java.util.Date startEntryDate) {
        this.startEntryDate = startEntryDate;
    }

    @Expression(persistenceProperty="entryTime", convertor="steel.dao.simplequery.RoundToEndTimeConvertor", operator="<=")
    public java.util.Date getEndEntryDate() {
        return endEntryDate;
    }
    public void setEndEntryDate(java.util.Date endEntryDate) {
        this.endEntryDate = endEntryDate;
    }

    /**
     * batchPosting writes each new general-ledger journal with status "0".
     */
    @Expression
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    
}
