/*
 * Persistent balance of one account in one accounting period, stored in t_period_acct with an id
 * drawn from the id_period_acct sequence. Debits lower the balance and credits raise it, each only
 * in the record's own currency. The record also carries the account number, ledger and parent
 * ledger ids, the period id, a close flag and the id of another period account named as the next
 * one.
 */
package steel.share.acct;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Proxy;

/**
 * Hibernate loads this entity directly rather than through a lazy proxy.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "t_period_acct")
@SequenceGenerator(name = "id_period_acct", sequenceName = "id_period_acct")
public class PeriodAccount implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long idPeriodAccount;
	private String accountNo;
	private String ledgerId;
	private String parentLedgerId;
	private Long idPeriod;
	private String cur;
	/**
	 * Starts at zero, so a new record can be debited or credited before any balance is set.
	 */
	private BigDecimal balance = BigDecimal.ZERO;

	private boolean closeFlag;

	private Long idNextPeriodAccount;

	/**
	 * Throws when the given currency is not exactly equal, as a string, to this record's currency.
	 */
	private void checkCur(String cur) {
		if (!this.cur.equals(cur)) {
			throw new RuntimeException("Incorrected cur, cur=[" + cur + "].");
		}
	}

	/**
	 * Subtracts with no lower bound: a balance of 50 debited by 80 becomes -30. Credits add, the
	 * same sign convention as the balance check in BookKeepingServiceImpl.
	 */
	public void debit(String cur, BigDecimal amt) {
		checkCur(cur);
		balance = balance.subtract(amt);
	}

	public void credit(String cur, BigDecimal amt) {
		checkCur(cur);
		balance = balance.add(amt);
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

	@Column(name = "balance")
	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	/**
	 * Ids are assigned from the sequence when the record is inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_period_acct")
	@Column(name = "id_period_acct")
	public Long getIdPeriodAccount() {
		return idPeriodAccount;
	}

	public void setIdPeriodAccount(Long idPeriodAccount) {
		this.idPeriodAccount = idPeriodAccount;
	}

	@Column(name = "id_period")
	public Long getIdPeriod() {
		return idPeriod;
	}

	public void setIdPeriod(Long idPeriod) {
		this.idPeriod = idPeriod;
	}

	@Column(name = "close_flg")
	public boolean isCloseFlag() {
		return closeFlag;
	}

	public void setCloseFlag(boolean closeFlag) {
		this.closeFlag = closeFlag;
	}

	@Column(name = "id_next_period_acct")
	public Long getIdNextPeriodAccount() {
		return idNextPeriodAccount;
	}

	public void setIdNextPeriodAccount(Long idNextPeriodAccount) {
		this.idNextPeriodAccount = idNextPeriodAccount;
	}

}
