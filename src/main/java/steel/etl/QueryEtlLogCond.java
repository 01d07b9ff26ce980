/*
 * Query condition over EtlLog rows, used by EtlMaster through the DAO. Each annotated getter maps
 * to an HQL condition on the EtlLog property it names, with >= for start bounds, <= for the end
 * bound and in for a set of class names. Target status is the one case built by custom code,
 * because which column to test depends on targetIndex.
 */
package steel.etl;

import java.util.Date;
import java.util.Set;

import steel.dao.HQLCondition;
import steel.dao.simplequery.ConditionMeta;
import steel.dao.simplequery.ConditionProperties;
import steel.dao.simplequery.ExpressionBean;
import steel.dao.simplequery.HQLConditionGenerator;
import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

@Condition(fromClause = "steel.etl.EtlLog etlLog")
public class QueryEtlLogCond extends OrderableCondition {
	private static final long serialVersionUID = 1L;

	private Long idEtlLog;
	private Long startIdEtlLog;
	private String clazzName;
	private Set<String> clazzNames;
	private String opType;
	
	private Date startOpTime;
	private Date endOpTime;
	
	private Integer targetIndex;
	private String targetStatus;

	/**
	 * Matches rows whose idEtlLog is at or above this value.
	 */
	@Expression(persistenceProperty = "idEtlLog", operator = ">=")
	public Long getStartIdEtlLog() {
		return startIdEtlLog;
	}

	public void setStartIdEtlLog(Long fromIdEtlLog) {
		this.startIdEtlLog = fromIdEtlLog;
	}

	@Expression(persistenceProperty = "opTime", operator = ">=")
	public Date getStartOpTime() {
		return startOpTime;
	}

	public void setStartOpTime(Date startOpTime) {
		this.startOpTime = startOpTime;
	}

	/**
	 * Together with startOpTime it bounds opTime on both sides, inclusive.
	 */
	@Expression(persistenceProperty = "opTime", operator = "<=")
	public Date getEndOpTime() {
		return endOpTime;
	}

	public void setEndOpTime(Date endOpTime) {
		this.endOpTime = endOpTime;
	}

	@Expression
	public Long getIdEtlLog() {
		return idEtlLog;
	}

	public void setIdEtlLog(Long idEtlLog) {
		this.idEtlLog = idEtlLog;
	}

	@Expression
	public String getClazzName() {
		return clazzName;
	}

	public void setClazzName(String clazzName) {
		this.clazzName = clazzName;
	}

	@Expression
	public String getOpType() {
		return opType;
	}

	public void setOpType(String opType) {
		this.opType = opType;
	}
	
	/**
	 * Builds the target status test by splicing targetIndex into the property name. With the alias
	 * etlLog and targetIndex 2, the left side becomes etlLog.target2Status, compared with =
	 * against the targetStatus value.
	 */
	public static class TargetStatusHQLConditionGenerator implements HQLConditionGenerator{
		public HQLCondition genHQLCondition(ConditionMeta conditionMeta,
				ConditionProperties condition, String prefix,
				ExpressionBean expBean) {
			StringBuffer left = new StringBuffer();
			left.append(conditionMeta.getDefaultPersistenceAlias());
			left.append(".target");
			left.append(condition.getConditionProperty("targetIndex"));
			left.append("Status");
			return HQLCondition.getInstance(left.toString(), "=", condition.getConditionProperty("targetStatus"));
		}
		
	}

	/**
	 * The generator builds this condition, because no single EtlLog property corresponds to
	 * targetIndex.
	 */
	@Expression(generator="steel.etl.QueryEtlLogCond$TargetStatusHQLConditionGenerator")
	public Integer getTargetIndex() {
		return targetIndex;
	}

	public void setTargetIndex(Integer targetIndex) {
		this.targetIndex = targetIndex;
	}

	/**
	 * Not mapped to a property of its own; its value reaches the query only through
	 * TargetStatusHQLConditionGenerator, so it takes effect only together with targetIndex.
	 */
	@Expression(nonePersistenceProperty = true)
	public String getTargetStatus() {
		return targetStatus;
	}

	public void setTargetStatus(String targetStatus) {
		this.targetStatus = targetStatus;
	}

	@Expression(persistenceProperty="clazzName",operator="in")
	public Set<String> getClazzNames() {
		return clazzNames;
	}

	public void setClazzNames(Set<String> clazzNames) {
		this.clazzNames = clazzNames;
	}

}
