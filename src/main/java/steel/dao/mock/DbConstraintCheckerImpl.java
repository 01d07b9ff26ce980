/*
 * Delegates each check to the static checker, which reports errors under the bean's runtime class
 * name.
 */
package steel.dao.mock;

import java.util.Set;

public class DbConstraintCheckerImpl implements DbConstraintChecker {
	public void check(Object bean, Set<String> skipDbccProperties) {
		DbConstraintCheckerSingleton.checkConstraint(bean, null, skipDbccProperties);
	}
}
