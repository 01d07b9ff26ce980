/*
 * Holds filter values for queries over PeriodAccount, and each getter marked @Expression supplies
 * one criterion to the simplequery condition machinery through the OrderableCondition base. Most
 * getters bind to the property of the same name. getAccountNos is the exception: it is redirected
 * to accountNo with the "in" operator, so a whole set of account numbers can be matched in one
 * query.
 */
package steel.share.acct;

import java.util.Set;

import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

@Condition(entity = PeriodAccount.class)
public class QueryPeriodAccountCond extends OrderableCondition {
	private static final long serialVersionUID = 1L;

	private Long idPeriodAccount;
	private String accountNo;
	private Set<String> accountNos;
	private String ledgerId;
	private String parentLedgerId;
	private Long idPeriod;
	private String cur;
	private Boolean closeFlag;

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
	public Boolean getCloseFlag() {
		return closeFlag;
	}

	public void setCloseFlag(Boolean closeFlag) {
		this.closeFlag = closeFlag;
	}

	/**
	 * Bound to the accountNo column with "in", alongside the single-value accountNo filter; a set
	 * such as {"A1","A2"} matches a row holding either number.
	 */
	@Expression(persistenceProperty="accountNo", operator="in")
	public Set<String> getAccountNos() {
		return accountNos;
	}

	public void setAccountNos(Set<String> accountNos) {
		this.accountNos = accountNos;
	}
}
