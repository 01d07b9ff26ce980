package steel.share.oplog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Static, unsynchronized HashMaps shared by all threads; entries are added and never removed.
 */
public class OpLogCache {
	/**
	 * 方法级别cache
	 */
	public static Map<String, Method> methodMap = new HashMap<String, Method>();
	/**
	 * 参数级别annotation cache
	 */
	public static Map<String, Map<String, String>> argsMap = new HashMap<String, Map<String, String>>();
}
