/*
 * Runtime method annotation holding per-method messaging options: an asynchronous flag, a timeout
 * in milliseconds, a JMS priority, a delivery mode and a transaction flag.
 */
package steel.spring.mdp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MdpMethod {
    // Sixty seconds in milliseconds: 60 * 1000 = 60000.
    public static final long DEFAULT_TIMEOUT = 60 * 1000L;
    
    boolean asynchronous() default false;
    long timeout() default DEFAULT_TIMEOUT;
    int priority() default javax.jms.Message.DEFAULT_PRIORITY;
    int deliveryMode() default javax.jms.DeliveryMode.NON_PERSISTENT;
    boolean transacted() default false;
}
