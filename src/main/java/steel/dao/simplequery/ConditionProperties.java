package steel.dao.simplequery;

import java.util.HashMap;
import java.util.Map;

/**
 * The values of a condition object's properties, by property name, as its getters return them.
 */
public class ConditionProperties {
	/**
	 * Holds every value, nulls included, so generators can read properties that give no condition
	 * of their own.
	 */
	private Map<String, Object> properties = new HashMap<String, Object>();

	public void setConditionProperty(String propertyName, Object value) {
		properties.put(propertyName, value);
	}

	public Object getConditionProperty(String propertyName) {
		return properties.get(propertyName);
	}
}
