package steel.share.oplog;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Static, synchronized maps shared by all threads; entries are added and never removed.
 */
public class OpLogCache {
	/**
	 * 方法级别cache
	 */
	public static Map<String, Method> methodMap = Collections.synchronizedMap(new HashMap<String, Method>());
	/**
	 * 参数级别annotation cache
	 */
	public static Map<String, Map<String, String>> argsMap = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
}
