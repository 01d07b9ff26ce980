/*
 * Runtime-retained parameter annotation that groups an array of OpArgMap entries for one method
 * parameter.
 */
package steel.share.oplog.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface OpArg {
	OpArgMap[] value();
}
