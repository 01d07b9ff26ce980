package steel.dao.mock;

import java.util.Set;

/**
 * <p>check a java bean object matching database constraint or not. <p>
 */
public interface DbConstraintChecker {
	/**
	 * Throws when a property breaks a column rule; names in skipDbccProperties are not checked.
	 */
	public void check(Object bean, Set<String> skipDbccProperties);
}
