/*
 * Maps rows of the database view v_journal to a read-only entity. Because of @Immutable, Hibernate
 * never issues an UPDATE for these rows and skips dirty checking. The setters exist only so
 * Hibernate can fill in the values on load. The identity is the embedded JournalViewKey, so two
 * rows count as the same entity only when every key field matches.
 */
package steel.share.acct;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Proxy;

/**
 * One journal line with its journal's date and status (view v_journal), read only.
 */
@Entity
@Immutable
@Proxy(lazy = false)
@Table(name = "v_journal")
public class JournalView implements Serializable {
	/**
	 * Kept fixed so a serialized instance still deserializes after the class is recompiled with
	 * the same fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Acts as a composite key; JournalViewKey also implements equality for the entity.
	 */
	private JournalViewKey journalViewKey;
	private String accountNo;
	private String ledgerId;
	private String parentLedgerId;
	private String debitOrCredit;
	private String cur;
	private BigDecimal amount;
	/**
	 * The accounting date of the journal that contains this line, so every line of one journal
	 * shows the same value.
	 */
	private Date accountDate;
	/**
	 * The status of the journal that contains this line, stored as a string code just as in
	 * Journal.
	 */
	private String status;

	@EmbeddedId
	public JournalViewKey getJournalViewKey() {
		return journalViewKey;
	}

	public void setJournalViewKey(JournalViewKey journalViewKey) {
		this.journalViewKey = journalViewKey;
	}

	@Column(name = "acct_no")
	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	@Column(name = "ledger_id")
	public String getLedgerId() {
		return ledgerId;
	}

	public void setLedgerId(String ledgerId) {
		this.ledgerId = ledgerId;
	}

	@Column(name = "p_ledger_id")
	public String getParentLedgerId() {
		return parentLedgerId;
	}

	public void setParentLedgerId(String parentLedgerId) {
		this.parentLedgerId = parentLedgerId;
	}

	@Column(name = "dr_cr")
	public String getDebitOrCredit() {
		return debitOrCredit;
	}

	public void setDebitOrCredit(String debitOrCredit) {
		this.debitOrCredit = debitOrCredit;
	}

	@Column(name = "cur")
	public String getCur() {
		return cur;
	}

	public void setCur(String cur) {
		this.cur = cur;
	}

	@Column(name = "amount")
	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	@Column(name = "acct_date")
	public Date getAccountDate() {
		return accountDate;
	}

	public void setAccountDate(Date accountDate) {
		this.accountDate = accountDate;
	}

	@Column(name = "status")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
