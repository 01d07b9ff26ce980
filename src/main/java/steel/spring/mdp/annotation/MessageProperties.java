/*
 * Runtime parameter annotation grouping several MessageProperty entries so that one parameter can
 * carry more than one.
 */
package steel.spring.mdp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface MessageProperties {
    MessageProperty[] value();
}
