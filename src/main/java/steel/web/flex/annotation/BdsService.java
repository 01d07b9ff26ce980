/*
 * Marks a class whose Spring bean is exported as a Flex remoting destination under serviceName
 * when automatic export is on.
 */
package steel.web.flex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在Spring Bean上，用于指定该Bean代理到Flex中的服务名
 */
@Target( { ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface BdsService {
	public String serviceName() default "";
}
