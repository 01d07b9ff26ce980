/*
 * Callback run either immediately or after an enclosing call completes normally.
 */
package steel.share.servicehook;

/**
 * 代表一个 ServiceHook，这通常是一个回调方法或者一段处理代码。
 */
public interface ServiceHook {
    void execute();
}
