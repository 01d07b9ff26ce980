/*
 * Holds filter values for queries over Period. Most @Expression getters bind to the property of
 * the same name, and getPeriodTypes targets periodType with "in". getAccountDate is handed to the
 * nested AccountDateConditionGen, which turns one date into a containment test on the period's
 * fromDate and thruDate.
 */
package steel.share.acct;

import java.sql.Date;
import java.util.Set;

import steel.dao.HQLCondition;
import steel.dao.simplequery.ConditionMeta;
import steel.dao.simplequery.ConditionProperties;
import steel.dao.simplequery.ExpressionBean;
import steel.dao.simplequery.HQLConditionGenerator;
import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

@Condition(entity = Period.class)
public class QueryPeriodCond extends OrderableCondition {
	private static final long serialVersionUID = 1L;
	private Long idWithinPeriod;
	private String periodType;
	private Set<String> periodTypes;
	private String fiscalYear;
	private Integer periodNumber;
	private Date accountDate;
	private Boolean openFlag;
	
	/**
	 * Builds the accountDate criterion: the period must start on or before the date and end on or
	 * after it, with both bounds inclusive. For example, a period running from the first to the
	 * last day of a month matches an account date on either of those days or any day between them.
	 */
	public static class AccountDateConditionGen implements HQLConditionGenerator {
		@Override
		public HQLCondition genHQLCondition(ConditionMeta conditionMeta,
				ConditionProperties condition, String genTemplate,
				ExpressionBean expBean) {
			HQLCondition hqlCond = new HQLCondition();
			// Both comparisons read accountDate back from the condition properties and are
			// prefixed with the default persistence alias, so they apply to the queried Period
			// entity.
			HQLCondition hqlCond1 = HQLCondition.getInstance(conditionMeta.getDefaultPersistenceAlias() + ".fromDate",
					"<=", condition.getConditionProperty("accountDate"));
			HQLCondition hqlCond2 = HQLCondition.getInstance(conditionMeta.getDefaultPersistenceAlias() + ".thruDate",
					">=", condition.getConditionProperty("accountDate"));
			// Both halves are appended to the initially empty hqlCond in the same way, so the
			// returned condition carries the lower and the upper bound together.
			hqlCond.concat(0, hqlCond1);
			hqlCond.concat(0, hqlCond2);
			return hqlCond;
		}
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

	@Expression(generatorClass = AccountDateConditionGen.class)
	public Date getAccountDate() {
		return accountDate;
	}

	public void setAccountDate(Date accountDate) {
		this.accountDate = accountDate;
	}

	@Expression
	public Boolean getOpenFlag() {
		return openFlag;
	}

	public void setOpenFlag(Boolean openFlag) {
		this.openFlag = openFlag;
	}

	@Expression(persistenceProperty="periodType", operator="in")
	public Set<String> getPeriodTypes() {
		return periodTypes;
	}

	public void setPeriodTypes(Set<String> periodTypes) {
		this.periodTypes = periodTypes;
	}

	@Expression
	public Integer getPeriodNumber() {
		return periodNumber;
	}

	public void setPeriodNumber(Integer periodNumber) {
		this.periodNumber = periodNumber;
	}
}
