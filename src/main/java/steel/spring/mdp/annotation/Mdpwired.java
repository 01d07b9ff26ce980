/*
 * Runtime method annotation carrying a single queue name, empty by default.
 */
package steel.spring.mdp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Mdpwired {
    String queueName() default "";
}
