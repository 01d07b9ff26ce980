/*
 * Runtime-retained method annotation: opName is required, while opType, logLevel and keyProperties
 * may be omitted and fall back to empty defaults.
 */
package steel.share.oplog.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OpLogMethod {
	String opName();
	String opType() default "";
	String logLevel() default "";
	String[] keyProperties() default {};
}
