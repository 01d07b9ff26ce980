/*
 * Runtime-retained annotation for fields and methods that carries descriptive and constraint
 * attributes: title, display pattern, validator bean name, class code, scope, type, size and scale
 * limits, nullability, value bounds, default value and reference.
 */
package steel.metadata.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 元数据注解
 * 
 *
 */
@Target(value = {ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface MetaData {
	String title() default "";
	String displayPattern() default ""; // 显示模式
	String validator() default ""; // validator bean name
	String classCode() default "";
	String scopeId() default "";
	int type() default 0;
	int size() default -1;
	int minSize() default -1;
	int scale() default -1;
	boolean nullable() default true;
	String description() default "";
	String maxValue() default "";
	String minValue() default "";
	String defaultValue() default "";
	String ref() default "";
}
