/*
 * Maps one t_acct row keyed by acct_no, with a balance that debit and credit change in memory
 * after a currency check. Mapping annotations sit on the getters, so Hibernate reads and writes
 * through the properties. @Proxy(lazy = false) stops Hibernate from handing out lazy proxies of
 * this entity. Saving a changed balance is up to whoever loaded the entity.
 */
package steel.share.acct;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Proxy;

/**
 * An account of the ledger tree, numbered by AccountNoService; credits raise the balance and debits
 * lower it, as on PeriodAccount.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "t_acct")
public class Account implements Serializable {
	private static final long serialVersionUID = 1L;

	private String accountNo;
	private String ledgerId;
	private String parentLedgerId;
	private String cur;
	private String description;
	private boolean lastLedger;
	private String periodTypes;
	private boolean glAccount;
	private boolean deferKeeping;
	private boolean validFlag;
	/**
	 * BigDecimal keeps amounts exact; null until loaded or set, and debit and credit need it set.
	 */
	private BigDecimal balance;
	private java.sql.Date openDate;
	private java.util.Date openTime;
	private java.util.Date updateTime;

	/**
	 * Throws when the currencies differ; a null cur on the account gives a NullPointerException
	 * instead.
	 */
	private void checkCur(String cur) {
		if (!this.cur.equals(cur)) {
			throw new RuntimeException("Incorrected cur, cur=[" + cur + "].");
		}
	}

	/**
	 * Debit lowers the balance: 100.00 debited by 30.00 leaves 70.00. A null amt throws from
	 * BigDecimal.subtract.
	 */
	public void debit(String cur, BigDecimal amt) {
		checkCur(cur);
		balance = balance.subtract(amt);
	}

	/**
	 * Credit raises it: 100.00 credited with 30.00 gives 130.00. The check runs first, so a wrong
	 * currency leaves the balance unchanged.
	 */
	public void credit(String cur, BigDecimal amt) {
		checkCur(cur);
		balance = balance.add(amt);
	}

	@Id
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

	@Column(name = "description")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "last_ledger_flg")
	public boolean isLastLedger() {
		return lastLedger;
	}

	public void setLastLedger(boolean lastLedger) {
		this.lastLedger = lastLedger;
	}

	@Column(name = "period_types")
	public String getPeriodTypes() {
		return periodTypes;
	}

	public void setPeriodTypes(String periodTypes) {
		this.periodTypes = periodTypes;
	}

	@Column(name = "gl_acct_flg")
	public boolean isGlAccount() {
		return glAccount;
	}

	public void setGlAccount(boolean glAccount) {
		this.glAccount = glAccount;
	}

	@Column(name = "defer_keeping_flg")
	public boolean isDeferKeeping() {
		return deferKeeping;
	}

	public void setDeferKeeping(boolean deferKeeping) {
		this.deferKeeping = deferKeeping;
	}

	@Column(name = "valid_flg")
	public boolean isValidFlag() {
		return validFlag;
	}

	public void setValidFlag(boolean validFlag) {
		this.validFlag = validFlag;
	}

	@Column(name = "balance")
	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	@Column(name = "open_date")
	public java.sql.Date getOpenDate() {
		return openDate;
	}

	public void setOpenDate(java.sql.Date openDate) {
		this.openDate = openDate;
	}

	@Column(name = "open_time")
	public java.util.Date getOpenTime() {
		return openTime;
	}

	public void setOpenTime(java.util.Date openTime) {
		this.openTime = openTime;
	}

	@Column(name = "update_time")
	public java.util.Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(java.util.Date updateTime) {
		this.updateTime = updateTime;
	}
}
