/*
 * Holds a bean's property constraints in a string-keyed map that starts empty; the setter replaces
 * the whole map instead of copying entries.
 */
package steel.dao.metadata;

import java.util.HashMap;
import java.util.Map;

public class BeanConstraint {

	private Map<String, PropertyConstraint> properties = new HashMap<String, PropertyConstraint>();

	public Map<String, PropertyConstraint> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, PropertyConstraint> columns) {
		this.properties = columns;
	}

}
