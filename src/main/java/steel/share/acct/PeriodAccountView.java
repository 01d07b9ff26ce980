/*
 * Maps rows of the view v_period_acct to a read-only entity. Each row joins a period account's
 * balance with the fields of its period. @Immutable stops Hibernate from writing changes back, so
 * the setters serve only to populate the object on load. The identity is the period account's id,
 * which makes each row correspond to a single period account.
 */
package steel.share.acct;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Proxy;

/**
 * A period account together with its period (view v_period_acct), read only.
 */
@Entity
@Immutable
@Proxy(lazy = false)
@Table(name = "v_period_acct")
public class PeriodAccountView implements Serializable {
	/**
	 * Kept fixed so a serialized instance still deserializes after the class is recompiled with
	 * the same fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The only key; period fields such as idPeriod can repeat across rows that share a period.
	 */
	private Long idPeriodAccount;
	private String accountNo;
	private String ledgerId;
	private String parentLedgerId;
	private String cur;
	/**
	 * Exact decimal balance, read as the view supplies it; nothing is computed here.
	 */
	private BigDecimal balance;
	/**
	 * A primitive boolean, so a close_flg value that loads as null cannot be represented in this
	 * field.
	 */
	private boolean closeFlag;
	/**
	 * The id of another period account row, held as a plain value with no association mapped, so
	 * following the chain takes one lookup per step.
	 */
	private Long idNextPeriodAccount;
	/**
	 * This column and the period columns below repeat the fields of Period for the account's
	 * period.
	 */
	private Long idPeriod;
	/**
	 * Same meaning as Period.idWithinPeriod: the id of the containing period.
	 */
	private Long idWithinPeriod;
	private String periodType;
	private String fiscalYear;
	/**
	 * Declared as Integer, unlike the int in Period, so a null in the view loads as null instead
	 * of failing.
	 */
	private Integer periodNumber;
	private Date fromDate;
	private Date thruDate;

	@Id
	@Column(name = "id_period_acct")
	public Long getIdPeriodAccount() {
		return idPeriodAccount;
	}

	public void setIdPeriodAccount(Long idPeriodAccount) {
		this.idPeriodAccount = idPeriodAccount;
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

	@Column(name = "id_period")
	public Long getIdPeriod() {
		return idPeriod;
	}

	public void setIdPeriod(Long idPeriod) {
		this.idPeriod = idPeriod;
	}

	@Column(name = "id_within_period")
	public Long getIdWithinPeriod() {
		return idWithinPeriod;
	}

	public void setIdWithinPeriod(Long idWithinPeriod) {
		this.idWithinPeriod = idWithinPeriod;
	}

	@Column(name = "period_type")
	public String getPeriodType() {
		return periodType;
	}

	public void setPeriodType(String periodType) {
		this.periodType = periodType;
	}

	@Column(name = "fiscal_year")
	public String getFiscalYear() {
		return fiscalYear;
	}

	public void setFiscalYear(String fiscalYear) {
		this.fiscalYear = fiscalYear;
	}

	@Column(name = "period_num")
	public Integer getPeriodNumber() {
		return periodNumber;
	}

	public void setPeriodNumber(Integer periodNumber) {
		this.periodNumber = periodNumber;
	}

	@Column(name = "from_date")
	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	@Column(name = "thru_date")
	public Date getThruDate() {
		return thruDate;
	}

	public void setThruDate(Date thruDate) {
		this.thruDate = thruDate;
	}
}
