package steel.dao.mock;

import java.util.Set;

/**
 * <p>mock a javabean object matching database table defines</p>
 *
 */
public interface MockBeanFactory {
	/**
	 * Builds a value for a java.sql.Types code; size is the length of string values.
	 */
	public Object genRandomData(int type, int size);
	
	public Object createMockBean(Class<?> clazz);
	
	/**
	 * Properties named in ignoreProps are left unset, including in nested beans.
	 */
	public Object createMockBean(Class<?> clazz, Set<String> ignoreProps);
}
