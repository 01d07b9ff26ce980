/*
 * Condition bean for DaoTestItem, read by the simple query engine. Each property that is set
 * becomes one HQL condition, and the conditions are joined with and. @Expression picks the entity
 * property, operator, value convertor or a custom generator. A plain getter such as name compares
 * by equality, and properties left null add nothing, as the single-setter queries in the tests
 * show. Ordering comes from OrderableCondition.
 */
package steel.dao.hibernate;

import java.util.Date;
import java.util.Set;

import steel.dao.HQLCondition;
import steel.dao.simplequery.ConditionMeta;
import steel.dao.simplequery.ConditionProperties;
import steel.dao.simplequery.ExpressionBean;
import steel.dao.simplequery.HQLConditionGenerator;
import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.RoundToEndTimeConvertor;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;
import steel.dao.simplequery.annotation.Ignore;

/**
 * Condition of the DAO tests: one property per rule of the query engine.
 */
@Condition(entity = DaoTestItem.class)
public class QueryDaoTestItemCond extends OrderableCondition {
	private static final long serialVersionUID = 1L;

	private String name;
	private String nameLike;
	private Integer minQty;
	private Integer maxQty;
	private Set<String> categories;
	private String notCategory;
	private String status;
	private Date startDay;
	private Date endDay;
	private String orCategory;
	private Integer orQty;

	/**
	 * category = orCategory or qty = orQty
	 */
	public static class CategoryOrQtyGen implements HQLConditionGenerator {
		public HQLCondition genHQLCondition(ConditionMeta meta, ConditionProperties cp, String prefix,
				ExpressionBean expBean) {
			HQLCondition cond = new HQLCondition();
			// The default alias qualifies each property with the query's entity alias, so the
			// fragment fits into the generated HQL.
			cond.concat(0, HQLCondition.getInstance(meta.getDefaultPersistenceAlias() + ".category", "=",
					cp.getConditionProperty("orCategory")));
			cond.concat(1, HQLCondition.getInstance(meta.getDefaultPersistenceAlias() + ".qty", "=",
					cp.getConditionProperty("orQty")));
			return cond;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The caller supplies the wildcards, as in "ap%".
	 */
	@Expression(persistenceProperty = "name", operator = "like")
	public String getNameLike() {
		return nameLike;
	}

	public void setNameLike(String nameLike) {
		this.nameLike = nameLike;
	}

	/**
	 * Inclusive lower bound on qty. Paired with the strict upper bound of maxQty, 20 and 40 select
	 * qty 20 and 30.
	 */
	@Expression(persistenceProperty = "qty", operator = ">=")
	public Integer getMinQty() {
		return minQty;
	}

	public void setMinQty(Integer minQty) {
		this.minQty = minQty;
	}

	@Expression(persistenceProperty = "qty", operator = "<")
	public Integer getMaxQty() {
		return maxQty;
	}

	public void setMaxQty(Integer maxQty) {
		this.maxQty = maxQty;
	}

	/**
	 * A set becomes an in list: {A, C} matches categories A and C.
	 */
	@Expression(persistenceProperty = "category", operator = "in")
	public Set<String> getCategories() {
		return categories;
	}

	public void setCategories(Set<String> categories) {
		this.categories = categories;
	}

	@Expression(persistenceProperty = "category", operator = "!=")
	public String getNotCategory() {
		return notCategory;
	}

	public void setNotCategory(String notCategory) {
		this.notCategory = notCategory;
	}

	@Expression
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * This convertor is named by class name, while endDay gives its class directly. Rounding moves
	 * the value to 00:00 of its day, so 15:00 becomes the day's start.
	 */
	@Expression(persistenceProperty = "createTime", operator = ">=", convertor = "steel.dao.simplequery.RoundToStartTimeConvertor")
	public Date getStartDay() {
		return startDay;
	}

	public void setStartDay(Date startDay) {
		this.startDay = startDay;
	}

	/**
	 * The value is rounded to the next day's 00:00, and with "<" the whole given day is included
	 * and nothing later.
	 */
	@Expression(persistenceProperty = "createTime", operator = "<", convertorClass = RoundToEndTimeConvertor.class)
	public Date getEndDay() {
		return endDay;
	}

	public void setEndDay(Date endDay) {
		this.endDay = endDay;
	}

	/**
	 * The generator hangs on orCategory, so setting orCategory is what produces the or condition.
	 */
	@Expression(generatorClass = CategoryOrQtyGen.class)
	public String getOrCategory() {
		return orCategory;
	}

	public void setOrCategory(String orCategory) {
		this.orCategory = orCategory;
	}

	/**
	 * Marks orQty as giving no condition of its own; only the generator uses it.
	 */
	@Expression(nonePersistenceProperty = true)
	public Integer getOrQty() {
		return orQty;
	}

	public void setOrQty(Integer orQty) {
		this.orQty = orQty;
	}

	/**
	 * Never null; must give no condition.
	 */
	@Ignore
	public String getLabel() {
		return "items";
	}
}
