/*
 * Runtime parameter annotation naming one message property, with an optional jxpath expression
 * that defaults to empty.
 */
package steel.spring.mdp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface MessageProperty {
    String name();
    
    String jxpath() default "";
}
