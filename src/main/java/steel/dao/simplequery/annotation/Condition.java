package steel.dao.simplequery.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 条件类
 * 
 */
@Target( { ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Condition {

	/**
	 * select子句
	 */
	public String selectClause() default "";

	/**
	 * from子句
	 * 
	 * 如果不给定from子句，从entity属性中获取
	 */
	public String fromClause() default "";

	/**
	 * where子句，除了默认的条件之外，其它条件默认用AND连接
	 */
	public String whereClause() default "";

	/**
	 * 指定需要进行分表分库的目标
	 */
	public String separateTarget() default "";

	/**
	 * 实体类
	 */
	public Class<?> entity() default UnknownEntity.class;
}
