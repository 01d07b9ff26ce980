/*
 * Records operation logs around advised method calls and queries stored logs. autoAddOpLog runs
 * the real call first. It then resolves the Method through a cache and reads its OpLogMethod
 * annotation. For each argument it looks up the property-to-name map that OpArg/OpArgMap declare
 * on that parameter. Each mapped property is formatted into opProperties, and the properties
 * listed in keyProperties are also appended to opKeys. The log is saved through addOpLog. Method
 * and parameter lookups are memoised in the static OpLogCache maps under string signatures, so
 * each is reflected at most once per key once cached.
 */
package steel.share.oplog;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.jxpath.JXPathContext;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import steel.dao.hibernate.QueryResult;
import steel.share.oplog.annotation.OpArg;
import steel.share.oplog.annotation.OpArgMap;
import steel.share.oplog.annotation.OpLogMethod;
import steel.share.oplog.dao.OpLogDao;
import steel.util.StringUtil;

public class OpLogServiceImpl implements OpLogService {

	private static final String SIGN_DELIMITER = "_";

	private static final String OPLOG_DELIMITER = ",";

	private static final String NULL_STR = "null";

	private OpLogDao dao;

	/**
	 * When reached through the Spring transactional proxy, REQUIRES_NEW suspends any caller
	 * transaction, so the log row commits on its own.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public void addOpLog(OpLog log) {
		dao.add(log);
	}

	@Override
	public QueryResult<OpLog> query(QueryOpLogCond condition, long startIndex,
                                    long maxResults) {
        return dao.queryForResult(condition, startIndex, maxResults);
    }

	/**
	 * 自动添加操作日志
	 */
	@Override
	public Object autoAddOpLog(ProceedingJoinPoint pjp) throws Throwable {
		if (pjp == null) {
			return null;
		}
		// The call runs before any logging. If it throws, the exception propagates and no log is
		// written, which is why only success is ever recorded.
		Object result = pjp.proceed();

		// 获取需要记录操作日志的方法
		Method method = getMethod(pjp);
		// Null when a non-MethodSignature join point matches no interface method name.
		if (method == null) {
			return result;
		}

		OpLogMethod olm = method
				.getAnnotation(OpLogMethod.class);
		if (olm == null) {
			return result;
		}

		// A set gives a direct membership check per property; duplicate keyProperties collapse.
		Set<String> keys = new HashSet<String>();
		for (String str : olm.keyProperties()) {
			keys.add(str);
		}

		// 初始化操作日志数据
		OpLog log = new OpLog();
		// Read from the calling thread's ThreadLocals, which are null if nothing was set on this
		// thread.
		log.setOperId(OperLogContext.getCurrentOperId());
		log.setOpName(olm.opName());
		log.setOpTime(new Date());
		log.setOpIP(OperLogContext.getCurrentOperIp());
		log.setOpType(olm.opType());
		log.setLogLevel(olm.logLevel());
		StringBuilder tmpKeys = new StringBuilder();

		Map<String, String> opValues = new HashMap<String, String>();
		// 传递参数，逐个读取
		for (int i = 0; i < pjp.getArgs().length; i++) {
			Object o = pjp.getArgs()[i];
			if (o == null) {
			    // The replacement is a String, so it takes the java.lang branch and every mapped
			    // property of a null argument records "null".
			    o = NULL_STR;
			}

			// 获取参数所对应的annotation
			Map<String, String> map = getArgs(method, i);
			// 参数信息以树形存储，如oo.oo.oo形式
			JXPathContext context = JXPathContext.newContext(o);
			// 宽松模式，路径不存在时返回null
			context.setLenient(true);

			if (map != null) {
				for (String str : map.keySet()) {
					boolean addTag = keys.contains(str);

					// For java.lang values the property path is ignored and the whole value is
					// used. A Long 42 mapped {"id" -> "Order id"} gives opValues {"Order id":
					// "42"} and opKeys "42,".
					if (o.getClass().getName().startsWith("java.lang.")) {
						opValues.put(map.get(str), o.toString());
						if (addTag) {
							tmpKeys.append(o.toString());
							tmpKeys.append(OPLOG_DELIMITER);
						}
					} else if (o.getClass().getName()
							.equals("java.math.BigDecimal")) {// 金额型数据，最多按两位小数展示
						opValues.put(map.get(str),
								StringUtil.format("#,###.##", o));
						if (addTag) {
							tmpKeys.append(StringUtil.format("#,###.##", o));
							tmpKeys.append(OPLOG_DELIMITER);
						}
					} else if (o.getClass().getName().endsWith("Date")) {// 日期型数据，只精确到日
						opValues.put(map.get(str),
								StringUtil.format("yyyy-MM-dd", o));
						if (addTag) {
							tmpKeys.append(StringUtil.format("yyyy-MM-dd", o));
							tmpKeys.append(OPLOG_DELIMITER);
						}
					} else if (o instanceof Collection<?>) {// 集合型数据，逐个元素拼接
						Collection<?> c = (Collection<?>) o;
						Iterator<?> it = c.iterator();
						StringBuilder tmp = new StringBuilder();
						// A null element is written as "null"; each element gets a trailing
						// comma, and a second one follows when added to keys.
						while (it.hasNext()) {
							tmp.append(String.valueOf(it.next())).append(
									OPLOG_DELIMITER);
						}
						// Example: a list [A, B] stores "A,B," and, when a key, appends "A,B,," to
						// opKeys.
						opValues.put(map.get(str), tmp.toString());
						if (addTag) {
							tmpKeys.append(tmp.toString());
							tmpKeys.append(OPLOG_DELIMITER);
						}
					} else {
						// str is a JXPath path; "customer.name" on an Order argument reads
						// getCustomer().getName(). The path is evaluated again on each getValue
						// call. Dates reached this way keep the time of day, unlike a top-level
						// Date argument.
						if (context.getValue(str) != null) {
							if (context.getValue(str).getClass().getName()
									.endsWith("Date")) {
								opValues.put(
										map.get(str),
										StringUtil.format("yyyy-MM-dd HH:mm:ss",
                                                context.getValue(str)));
							} else {
								opValues.put(map.get(str), context
										.getValue(str).toString());
							}
							if (addTag) {
								tmpKeys.append(context.getValue(str).toString());
								tmpKeys.append(OPLOG_DELIMITER);
							}
						} else {
							if (context.getValue(str) == null) {
								// A path that resolves to nothing records "null" under its display
								// name and adds nothing to opKeys.
								opValues.put(map.get(str), NULL_STR);
							}
						}
					}
				}
			}

		}
		log.setOpProperties(opValues);
		// Keys follow argument order, but within one argument they follow HashMap key order, which
		// is unspecified.
		log.setOpKeys(tmpKeys.toString());
		log.setOpStatus(OpLog.OP_STATUS_SUCC);
		log.setOpMgs("");
		log.setOpClientType(OpLog.OP_CLIENT_TYPE);

		addOpLog(log);
		return result;
	}

	/**
     * 从缓存中获取需要记录日志的方法，如缓存中没有，从常规途径获取
     *
     * @param pjp 切面传递过来的参数
     */
    private Method getMethod(ProceedingJoinPoint pjp) {

		// 获取方法签名
        String methodSign = getMethodSignature(pjp);

		// 尝试从缓存中获取
        Method method = OpLogCache.methodMap.get(methodSign);

        // Cache hit: reflection is skipped entirely.
        if (method != null) {
			return method;
		} else {

			Signature sign = pjp.getSignature();
			// For a non-method signature, the first interface method with the same name is taken,
			// so among overloads the one chosen depends on getMethods order.
			if (!(sign instanceof MethodSignature)) {
				Class<?>[] clazzs = pjp.getTarget().getClass().getInterfaces();
				for (Class<?> c : clazzs) {
					Method[] ms = c.getMethods();
					for (Method m : ms) {
						if (m.getName().equals(sign.getName())) {
							method = m;
							break;
						}
					}
					if (method != null) {
						break;
					}
				}
			} else {
				// Maps an interface method to the target class's implementation, so annotations
				// declared on the implementation are found.
				method = AopUtils.getMostSpecificMethod(((MethodSignature) sign).getMethod(), pjp.getTarget().getClass());
			}
			// 缓存方法
			OpLogCache.methodMap.put(methodSign, method);
		}

		return method;
	}

    /**
     * 从缓存中获取参数上的注解，如果缓存中没有，从其他途径获取
     *
     * @param idx 需要处理的参数的位置，从0开始
     */
    private Map<String, String> getArgs(Method method, int idx) {
    	// A negative index or missing method yields no mapping, and nothing is cached.
    	if (method == null || idx < 0) return null;

    	// 构造方法签名
        String methodArgSign = getMethodArgSignature(method, idx);

		// 尝试从缓存中获取参数注解
        Map<String, String> map = OpLogCache.argsMap.get(methodArgSign);

        if (map == null) {

			map = new HashMap<String, String>();

			Annotation[][] annotations = method.getParameterAnnotations();

			if (idx >= annotations.length) {
				// Returns without caching, so an out-of-range index is rechecked each time.
				return null;
			}
			Annotation[] tmpAnnotation = annotations[idx];

			for (Annotation a : tmpAnnotation) {
				if (!(a instanceof OpArg)) {
					continue;
				}
				OpArg oa = (OpArg) a;
				OpArgMap[] oaMaps = oa.value();
				for (OpArgMap oaMap : oaMaps) {
					// If two OpArgMap entries share a property, the later name wins.
					map.put(oaMap.property(), oaMap.name());
				}
			}

			// 缓存注解
			OpLogCache.argsMap.put(methodArgSign, map);

		}

		// A parameter without OpArg gets an empty map, which is cached, so autoAddOpLog records
		// nothing for it.
		return map;
	}

    /**
     * 获取方法的签名
     *
     * @param pjp 切面传递过来的参数
     */
    private String getMethodSignature(ProceedingJoinPoint pjp) {

		StringBuilder methodSign = new StringBuilder();

		// Including the target class keeps the same interface method on different implementations
		// in separate cache entries.
		methodSign.append(pjp.getTarget().getClass().getName());
		methodSign.append(SIGN_DELIMITER);

			Signature signature = pjp.getSignature();
			if (signature instanceof MethodSignature) { // 方法签名，取完整的泛型描述

				methodSign.append(((MethodSignature) signature).getMethod()
						.toGenericString());

			} else { // 其他签名只取名称

				// Only the name is used here, so overloads of a non-method signature share one
				// cache entry.
				methodSign.append(signature.getName());
			}

		return methodSign.toString();
	}

    /**
     * 获取方法参数的签名
     *
     * @param argIndex 需要处理的参数的位置，从0开始
     */
    private String getMethodArgSignature(Method method, int argIndex) {
		StringBuilder methodArgSign = new StringBuilder();
		// Declaring class, generic signature and index joined by "_", so parameter 1 of a method
		// gets a key ending in "_1".
		methodArgSign.append(method.getDeclaringClass().getName());
		methodArgSign.append(SIGN_DELIMITER);
		methodArgSign.append(method.toGenericString());
		methodArgSign.append(SIGN_DELIMITER);
		methodArgSign.append(argIndex);
		return methodArgSign.toString();
	}

	public OpLogDao getDao() {
		return dao;
	}

	/**
	 * Injected with the bean named opLogDao; query and addOpLog delegate to it.
	 */
	@Autowired
	public void setDao(@Qualifier("opLogDao") OpLogDao dao) {
		this.dao = dao;
	}

}
