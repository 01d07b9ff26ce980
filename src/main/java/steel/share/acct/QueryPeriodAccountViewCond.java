/*
 * Holds filter values for queries over PeriodAccountView. It mirrors the PeriodAccount condition
 * but drops closeFlag and adds period fields: idWithinPeriod, periodType, fiscalYear,
 * periodNumber, fromDate and thruDate. One query can therefore filter accounts by attributes of
 * their period. Each @Expression getter supplies one criterion through the OrderableCondition
 * base. getAccountNos is the only getter redirected to another property, accountNo, with "in".
 */
package steel.share.acct;

import java.sql.Date;
import java.util.Set;

import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

@Condition(entity = PeriodAccountView.class)
public class QueryPeriodAccountViewCond extends OrderableCondition {
	private static final long serialVersionUID = 1L;

	private Long idPeriodAccount;
	private String accountNo;
	/**
	 * Feeds the same accountNo column as the single accountNo field, but through a set membership
	 * test instead of one value.
	 */
	private Set<String> accountNos;
	private String ledgerId;
	private String parentLedgerId;
	private Long idPeriod;
	private String cur;
	private Long idWithinPeriod;
	private String periodType;
	private String fiscalYear;
	private Integer periodNumber;
	private Date fromDate;
	private Date thruDate;

	@Expression
	public Long getIdPeriodAccount() {
		return idPeriodAccount;
	}

	public void setIdPeriodAccount(Long idPeriodAccount) {
		this.idPeriodAccount = idPeriodAccount;
	}

	@Expression
	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	@Expression
	public String getLedgerId() {
		return ledgerId;
	}

	public void setLedgerId(String ledgerId) {
		this.ledgerId = ledgerId;
	}

	@Expression
	public String getParentLedgerId() {
		return parentLedgerId;
	}

	public void setParentLedgerId(String parentLedgerId) {
		this.parentLedgerId = parentLedgerId;
	}

	@Expression
	public Long getIdPeriod() {
		return idPeriod;
	}

	public void setIdPeriod(Long idPeriod) {
		this.idPeriod = idPeriod;
	}

	@Expression
	public String getCur() {
		return cur;
	}

	public void setCur(String cur) {
		this.cur = cur;
	}

	@Expression
	public Long getIdWithinPeriod() {
		return idWithinPeriod;
	}

	public void setIdWithinPeriod(Long idWithinPeriod) {
		this.idWithinPeriod = idWithinPeriod;
	}

	@Expression
	public String getPeriodType() {
		return periodType;
	}

	public void setPeriodType(String periodType) {
		this.periodType = periodType;
	}

	@Expression
	public String getFiscalYear() {
		return fiscalYear;
	}

	public void setFiscalYear(String fiscalYear) {
		this.fiscalYear = fiscalYear;
	}

	@Expression
	public Integer getPeriodNumber() {
		return periodNumber;
	}

	public void setPeriodNumber(Integer periodNumber) {
		this.periodNumber = periodNumber;
	}

	@Expression
	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	@Expression
	public Date getThruDate() {
		return thruDate;
	}

	public void setThruDate(Date thruDate) {
		this.thruDate = thruDate;
	}

	/**
	 * Redirected to accountNo with the "in" operator, so a set of account numbers matches any row
	 * whose accountNo is among them, independently of the single accountNo filter above.
	 */
	@Expression(persistenceProperty="accountNo", operator="in")
	public Set<String> getAccountNos() {
		return accountNos;
	}

	public void setAccountNos(Set<String> accountNos) {
		this.accountNos = accountNos;
	}
}
