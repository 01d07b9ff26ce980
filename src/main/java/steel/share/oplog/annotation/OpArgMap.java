/*
 * Runtime-retained parameter annotation pairing a required name with a property that callers may
 * omit.
 */
package steel.share.oplog.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface OpArgMap {
	String name();
	String property() default "";
}
