/*
 * Per-thread holders for the current operator id and IP, read by autoAddOpLog when it builds a log
 * entry. Values are null on a thread until set and stay there until overwritten.
 */
package steel.share.oplog;

/**
 * <p>操作人上下文相关设置</p>
 */
public class OperLogContext {

    public static ThreadLocal<String> currentOperId = new ThreadLocal<String>();
    public static ThreadLocal<String> currentOperIp = new ThreadLocal<String>();

    public static String getCurrentOperId() {
        return currentOperId.get();
    }

    public static void setCurrentOperId(String operId) {
        currentOperId.set(operId);
    }

    public static String getCurrentOperIp() {
        return currentOperIp.get();
    }

    public static void setCurrentOperIp(String operIp) {
        currentOperIp.set(operIp);
    }

}
