package steel.dao.simplequery.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import steel.dao.simplequery.ConditionPropertyConvertor;
import steel.dao.simplequery.HQLConditionGenerator;

/**
 * How a getter of a condition class becomes an HQL condition.
 */
@Target( { ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Expression {

	/**
	 * Property of the entity; the name of the getter's property when empty.
	 */
	public String persistenceProperty() default "";

	/**
	 * =, !=, >, >=, <, <=, like, in (with a collection value)
	 */
	public String operator() default "=";

	/**
	 * Class name of a ConditionPropertyConvertor applied to the value first.
	 */
	public String convertor() default "";

	// Used only when convertor is empty; the interface default means none.
	public Class<? extends ConditionPropertyConvertor> convertorClass() default ConditionPropertyConvertor.class;

	/**
	 * Class name of an HQLConditionGenerator that builds the condition instead.
	 */
	public String generator() default "";

	// Used only when generator is empty; the interface default means none.
	public Class<? extends HQLConditionGenerator> generatorClass() default HQLConditionGenerator.class;

	/**
	 * The value is only read by generators and gives no condition of its own.
	 */
	public boolean nonePersistenceProperty() default false;
}
