/*
 * Runtime type annotation describing a message-driven service: its interface (by name or class),
 * service name, queue names, message converter, remote invocation executor and factory, and
 * whether a trace interceptor is registered.
 */
package steel.spring.mdp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface MdpService {
    /**
     * <p></p>
     * 设置服务接口的名称
     * 
     * @return
     */
    String serviceInterface() default "";
    
    // UnknownClass is the marker for "no class given", because an annotation attribute cannot
    // default to null.
    Class<?> serviceInterfaceClass() default UnknownClass.class;
    
    String serviceName() default "";
    
    // The default is a one-element array holding an empty string, not an empty array.
    String[] queueNames() default "";
    
    /**
     * <p></p>
     * 设置用于MDP的消息转换器
     * 
     * @return
     */
    String messageConverter() default "";
    
    boolean registerTraceInterceptor() default true;
    
    String remoteInvocationExecutor() default "";
    
    String remoteInvocationFactory() default "";
}
