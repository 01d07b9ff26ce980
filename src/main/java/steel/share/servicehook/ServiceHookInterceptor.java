/*
 * Gives each intercepted call its own hook level: it pushes a list, proceeds, then pops that list.
 * On any Throwable the collected hooks are dropped and the error is rethrown; on success the hooks
 * run in registration order before the return value is passed back.
 */
package steel.share.servicehook;

import java.util.List;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceHookInterceptor implements MethodInterceptor {

    private Log logger = LogFactory.getLog(getClass());

    public Object invoke(MethodInvocation invoc) throws Throwable {

        //创建嵌套式的hook调用上下文环境
        ServiceHookContext.createHookEnv();

        Object retVal;

        try {
            //调用装饰的原有方法
            retVal = invoc.proceed();
        } catch (Throwable e) {
            //如果有异常抛出，放弃hooks栈中的元素（并不真正执行）。
            ServiceHookContext.popHooks();

            //把异常继续抛出
            throw e;
        }

        //获取上下文中的hook列表
        //这时候原有的方法已经执行完毕
        //转而从hooks栈中弹出最上面一个栈
        List<ServiceHook> hooks = ServiceHookContext.popHooks();

        //执行hook列表中的方法
        for (ServiceHook hook : hooks) {
            // The first RuntimeException ends the loop, so later hooks in the list never run.
            try {
                //调用回调的业务方法
                hook.execute();
            } catch (RuntimeException e) {
                logger.error("ServiceHook meet error.", e);

                //既然hook方法具有连贯性，那么任意的hook方法的异常，都应该抛出
                throw e;
            }
        }

        return retVal;
    }

}
