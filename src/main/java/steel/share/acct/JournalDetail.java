/*
 * Embeddable value with no key of its own; each instance becomes a row in whichever collection
 * table embeds it, so both journal kinds share this one line shape.
 */
package steel.share.acct;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * One line of a journal: an account (or a ledger) debited or credited an amount.
 */
@Embeddable
public class JournalDetail implements Serializable {
	/**
	 * Kept fixed so embedded lines still deserialize alongside their journal.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A string code; neither the value nor its pairing with the sign of the amount is checked
	 * here.
	 */
	private String debitOrCredit;
	private String accountNo;
	/**
	 * Stored next to accountNo; nothing here requires that exactly one of the two is set.
	 */
	private String ledgerId;
	private String parentLedgerId;
	private String cur;
	/**
	 * BigDecimal keeps the exact decimal value, so no rounding is introduced on the way to or from
	 * the amount column.
	 */
	private BigDecimal amount;
	private String description;

	@Column(name = "dr_cr")
	public String getDebitOrCredit() {
		return debitOrCredit;
	}

	public void setDebitOrCredit(String debitOrCredit) {
		this.debitOrCredit = debitOrCredit;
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

	@Column(name = "description")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
