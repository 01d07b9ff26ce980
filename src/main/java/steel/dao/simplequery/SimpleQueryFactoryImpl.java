/*
 * Builds HQL from condition objects in two steps. registerCondition parses a class's @Condition
 * and getters once into a ConditionMeta, kept in two concurrent maps shared by all callers;
 * getConditionMeta registers lazily. genHQLCondition reads every property value first, then turns
 * each one in use into a sub-condition. genHQLQuery wraps that result with the select, from and
 * fixed where clauses and the order by.
 */
package steel.dao.simplequery;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import steel.dao.HQLCondition;
import steel.dao.HQLQuery;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;
import steel.dao.simplequery.annotation.Ignore;
import steel.dao.simplequery.annotation.UnknownEntity;

/**
 * Turns condition objects into HQL. The entity and its alias come from @Condition(fromClause) or
 * @Condition(entity) (alias: the entity's simple name with a lower-case first letter). Each readable
 * property with a non-null value is a condition "alias.property = ?" joined with and, unless the
 * getter is @Ignore'd; @Expression changes the property, the operator, converts the value first,
 * hands the condition to a generator, or marks a value read only by generators. The orders string
 * of an OrderableCondition gives the order by.
 */
public class SimpleQueryFactoryImpl implements SimpleQueryFactory {

	/**
	 * Alias of a condition class that names no entity: the entity is then the DAO's.
	 */
	private static final String UNNAMED_ALIAS = "o";

	/**
	 * Keyed by condition class; written only by registerCondition, after the meta is complete.
	 */
	private Map<Class<?>, ConditionMeta> conditionMetas = new ConcurrentHashMap<Class<?>, ConditionMeta>();

	/**
	 * The same definitions, keyed by the condition class's name.
	 */
	private Map<String, SimpleQueryDefinition> definitions = new ConcurrentHashMap<String, SimpleQueryDefinition>();

	public SimpleQueryFactoryImpl() {
	}

	/**
	 * Nothing to prepare: condition classes are registered as they come.
	 */
	public void init() {
	}

	public void registerCondition(Class condClazz) {
		// An already registered class returns at once, so repeated calls cost one map lookup.
		if (conditionMetas.containsKey(condClazz)) {
			return;
		}
		ConditionMeta meta = new ConditionMeta();
		meta.setConditionClass(condClazz);

		ConditionDefinition def = new ConditionDefinition();
		Condition c = (Condition) condClazz.getAnnotation(Condition.class);
		// Stays "o" when the class has no @Condition or names neither a fromClause nor an entity.
		String alias = UNNAMED_ALIAS;
		if (c != null) {
			def.setSelectClause(emptyAsNull(c.selectClause()));
			def.setWhereClause(emptyAsNull(c.whereClause()));
			def.setSeparateTarget(emptyAsNull(c.separateTarget()));
			String from = emptyAsNull(c.fromClause());
			if (from != null) {
				// Splits on spaces and commas. "pkg.Account a" gives alias a, and "pkg.Account as
				// a" gives a from index 2. A bare "pkg.Account" gets alias "account", and the from
				// clause is rebuilt as "pkg.Account account".
				String[] words = from.trim().split("[\\s,]+");
				if (words.length > 1) {
					alias = words[words.length > 2 && words[1].equalsIgnoreCase("as") ? 2 : 1];
				} else {
					alias = defaultAlias(words[0]);
					from = words[0] + " " + alias;
				}
				def.setFromClause(from);
			} else if (c.entity() != UnknownEntity.class) {
				alias = defaultAlias(c.entity().getName());
				def.setEntity(c.entity());
				def.setFromClause(c.entity().getName() + " " + alias);
			}
		}
		meta.setDefaultPersistenceAlias(alias);

		SimpleQueryDefinition sqd = new SimpleQueryDefinition();
		sqd.setName(condClazz.getName());
		sqd.setCondition(def);
		meta.setSimpleQueryDefinition(sqd);

		try {
			// Stopping at Object keeps getClass out of the properties; properties without a getter
			// or with an @Ignore'd getter are skipped.
			BeanInfo info = Introspector.getBeanInfo(condClazz, Object.class);
			for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
				Method m = pd.getReadMethod();
				if (m == null || m.isAnnotationPresent(Ignore.class)) {
					continue;
				}
				meta.getExpressions().add(toExpressionBean(pd.getName(), m));
			}
		} catch (IntrospectionException e) {
			// Nothing is cached on failure, so a later call parses the class again.
			throw new RuntimeException(e.getMessage(), e);
		}

		// The maps are written only after the meta is fully built, so a reader of conditionMetas
		// never gets a half-filled one.
		definitions.put(sqd.getName(), sqd);
		conditionMetas.put(condClazz, meta);
	}

	private ExpressionBean toExpressionBean(String propertyName, Method m) {
		ExpressionBean eb = new ExpressionBean();
		eb.setPropertyName(propertyName);
		eb.setReadMethod(m);
		eb.setPersistenceProperty(propertyName);
		eb.setOperator("=");
		Expression exp = m.getAnnotation(Expression.class);
		if (exp != null) {
			if (exp.persistenceProperty().length() > 0) {
				eb.setPersistenceProperty(exp.persistenceProperty());
			}
			eb.setOperator(exp.operator());
			eb.setNonePersistenceProperty(exp.nonePersistenceProperty());
			if (exp.convertor().length() > 0) {
				eb.setConvertor((ConditionPropertyConvertor) newInstance(exp.convertor()));
			} else if (exp.convertorClass() != ConditionPropertyConvertor.class) {
				eb.setConvertor((ConditionPropertyConvertor) newInstance(exp.convertorClass().getName()));
			}
			if (exp.generator().length() > 0) {
				eb.setGenerator((HQLConditionGenerator) newInstance(exp.generator()));
			} else if (exp.generatorClass() != HQLConditionGenerator.class) {
				eb.setGenerator((HQLConditionGenerator) newInstance(exp.generatorClass().getName()));
			}
		}
		return eb;
	}

	private Object newInstance(String className) {
		try {
			// Needs a public no-argument constructor; each call makes a new instance, so
			// properties never share a convertor or generator.
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new RuntimeException("Cannot create [" + className + "].", e);
		}
	}

	/**
	 * Whitespace-only attributes also count as absent; a non-blank value is returned untrimmed.
	 */
	private static String emptyAsNull(String s) {
		return s == null || s.trim().length() == 0 ? null : s;
	}

	/**
	 * "steel.share.acct.Account" gives "account"; a name without a dot is taken whole.
	 */
	private static String defaultAlias(String entityName) {
		String simpleName = entityName.substring(entityName.lastIndexOf('.') + 1);
		return Character.toLowerCase(simpleName.charAt(0)) + simpleName.substring(1);
	}

	/**
	 * Registers the class on first use.
	 */
	public ConditionMeta getConditionMeta(Class condClazz) {
		// Registers the class the first time a condition of it is used.
		ConditionMeta meta = conditionMetas.get(condClazz);
		if (meta == null) {
			registerCondition(condClazz);
			meta = conditionMetas.get(condClazz);
		}
		return meta;
	}

	public SimpleQueryDefinition getSimpleQueryDefinition(String mappedName) {
		return definitions.get(mappedName);
	}

	public HQLCondition genHQLCondition(Object cond) {
		return genHQLCondition(null, cond);
	}

	/**
	 * An empty root condition with one "and" sub-condition per property in use.
	 */
	public HQLCondition genHQLCondition(Class entityClazz, Object cond) {
		ConditionMeta meta = getConditionMeta(cond.getClass());
		String alias = meta.getDefaultPersistenceAlias();

		// Every value, nulls included, is read before any condition is built, so a generator can
		// see all properties, including nonePersistenceProperty ones.
		ConditionProperties cp = new ConditionProperties();
		for (ExpressionBean eb : meta.getExpressions()) {
			cp.setConditionProperty(eb.getPropertyName(), readProperty(cond, eb));
		}

		HQLCondition root = new HQLCondition();
		for (ExpressionBean eb : meta.getExpressions()) {
			Object value = cp.getConditionProperty(eb.getPropertyName());
			// A null value means the property is not in use.
			if (value == null || eb.isNonePersistenceProperty()) {
				continue;
			}
			HQLCondition sub;
			if (eb.getGenerator() != null) {
				// The generator's result is used as is, so neither the convertor nor the operator
				// applies; a null result adds nothing.
				sub = eb.getGenerator().genHQLCondition(meta, cp, alias, eb);
				if (sub == null) {
					continue;
				}
			} else {
				if (eb.getConvertor() != null) {
					value = eb.getConvertor().convert(value);
				}
				// With alias a, persistence property accountNo and operator =, this makes a
				// condition on a.accountNo with the (converted) value.
				sub = HQLCondition.getInstance(alias + "." + eb.getPersistenceProperty(), eb.getOperator(), value);
			}
			root.concat(0, sub);
		}
		return root;
	}

	private Object readProperty(Object cond, ExpressionBean eb) {
		try {
			// The getter's own exception is unwrapped, so the caller sees its message and cause.
			return eb.getReadMethod().invoke(cond);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e.getMessage(), e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getTargetException().getMessage(), e.getTargetException());
		}
	}

	public HQLQuery genHQLQuery(Object cond) {
		return genHQLQuery(null, cond);
	}

	/**
	 * The entity class is used only when the condition class names none.
	 */
	public HQLQuery genHQLQuery(Class entityClazz, Object cond) {
		ConditionMeta meta = getConditionMeta(cond.getClass());
		ConditionDefinition def = meta.getSimpleQueryDefinition().getCondition();
		String alias = meta.getDefaultPersistenceAlias();

		HQLQuery query = new HQLQuery();
		query.setAlias(alias);
		query.setSelectClause(def.getSelectClause());
		// Without a from clause the alias is "o", so entityClazz must be non-null for a condition
		// class that names no entity.
		query.setFromClause(def.getFromClause() != null ? def.getFromClause() : entityClazz.getName() + " " + alias);

		List<Object> params = new ArrayList<Object>();
		// toHQL collects the values for the generated text into params.
		String where = genHQLCondition(entityClazz, cond).toHQL(params);
		// The fixed clause is parenthesised so its own "or" cannot bind to the generated
		// conditions: "a.x=1 or a.y=2" with generated "a.z=?" becomes "(a.x=1 or a.y=2) and
		// a.z=?".
		if (def.getWhereClause() != null) {
			where = where == null ? def.getWhereClause() : "(" + def.getWhereClause() + ") and " + where;
		}
		query.setWhereClause(where);
		query.setParameters(params);

		// Only an OrderableCondition gets an order by; a null or blank orders string gives a null
		// clause.
		if (cond instanceof OrderableCondition) {
			query.setOrderByClause(new ParsedOrderableCondition(((OrderableCondition) cond).getOrders())
					.toOrderByClause(alias));
		}
		return query;
	}
}
