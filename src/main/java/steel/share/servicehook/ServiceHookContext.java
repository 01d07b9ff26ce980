/*
 * Keeps a per-thread stack of hook lists so each nested intercepted call collects its own deferred
 * callbacks. createHookEnv pushes a list, hook adds to the innermost list or, with outmost, to the
 * bottom one, and popHooks removes the innermost; every push needs a matching pop on the same
 * thread. With no list pushed, hookIfNecessary runs the callback at once while hook throws.
 */
package steel.share.servicehook;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * ServiceHook调用的上下文环境类。<p>
 * 词汇说明：<br>
 * ServiceHook (服务回调): 由业务逻辑提出。可以比喻为：业务逻辑自己 Book 了一项服务，Hook 其本身就是有挂钩的意思。<br><br>
 * 逻辑流程：<br>
 * 1. 执行业务逻辑。<br>
 * 2. 在业务逻辑中可以通过 ServiceHookContext.hook 来注册一个服务。<br>
 * 3. 业务逻辑抛出异常时，丢弃已注册的 hook。<br>
 * 4. 业务逻辑正常结束后，依次执行 hook 方法列表。<br>
 */

public class ServiceHookContext {

    /**
     * Created lazily per thread; the stack bottom belongs to the outermost call.
     */
    protected static ThreadLocal<Stack<List<ServiceHook>>> hooksStack = new ThreadLocal<Stack<List<ServiceHook>>>();

    public static void createHookEnv() {

        if (hooksStack.get() == null) {
            //如果ThreadLocal不存在，创建一个新的stack
            hooksStack.set(new Stack<List<ServiceHook>>());
        }

        //在现有的ThreadLocal的stack中增加一个元素，嵌套支持
        hooksStack.get().push(new ArrayList<ServiceHook>());
    }

    public static void hookIfNecessary(ServiceHook serviceHook, boolean outmost) {
    	if(hooksStack.get() == null || hooksStack.get().isEmpty())  {
			serviceHook.execute();
    	} else {
    		hook(serviceHook, outmost);
    	}
    }
    
    public static void hook(ServiceHook serviceHook, boolean outmost) {
        //向hook列表中，添加serviceHook
    	//outmost == false：添加到当前（最内层）调用的列表，在当前调用结束时执行
    	//outmost == true：添加到最外层调用的列表，在最外层调用结束时执行
        if(hooksStack.get() == null || hooksStack.get().isEmpty())  {
            throw new RuntimeException("Not found the ServiceHook env.");
        } else {
        	if(outmost) {
	            // The bottom list runs last, when the outermost call returns.
	            hooksStack.get().firstElement().add(serviceHook);//在第一个中添加元素
	        } else {
	            hooksStack.get().peek().add(serviceHook);//在当前调用层的列表中，添加serviceHook
	        }
        }
    }
	public static void hook(ServiceHook serviceHook) {
       hook(serviceHook, false);
	}

	public static List<ServiceHook> popHooks() {
		return hooksStack.get().pop();//弹出当前调用层的hook列表
    }
}
