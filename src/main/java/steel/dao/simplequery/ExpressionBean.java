/*
 * Holds what toExpressionBean parsed from one getter and its @Expression. genHQLCondition reads it
 * for every condition object of that class.
 */
package steel.dao.simplequery;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * One condition property as the engine reads it: the getter and its parsed @Expression.
 */
public class ExpressionBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String propertyName;
	/**
	 * transient because java.lang.reflect.Method is not Serializable, so a deserialized copy has
	 * no read method.
	 */
	private transient Method readMethod;
	private String persistenceProperty;
	private String operator;
	/**
	 * Applied to the value before the plain condition is built; not used when a generator is set.
	 */
	private ConditionPropertyConvertor convertor;
	private HQLConditionGenerator generator;
	/**
	 * When true, the value is still read into ConditionProperties for generators but never makes a
	 * condition of its own.
	 */
	private boolean nonePersistenceProperty;

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public Method getReadMethod() {
		return readMethod;
	}

	public void setReadMethod(Method readMethod) {
		this.readMethod = readMethod;
	}

	public String getPersistenceProperty() {
		return persistenceProperty;
	}

	public void setPersistenceProperty(String persistenceProperty) {
		this.persistenceProperty = persistenceProperty;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public ConditionPropertyConvertor getConvertor() {
		return convertor;
	}

	public void setConvertor(ConditionPropertyConvertor convertor) {
		this.convertor = convertor;
	}

	public HQLConditionGenerator getGenerator() {
		return generator;
	}

	public void setGenerator(HQLConditionGenerator generator) {
		this.generator = generator;
	}

	public boolean isNonePersistenceProperty() {
		return nonePersistenceProperty;
	}

	public void setNonePersistenceProperty(boolean nonePersistenceProperty) {
		this.nonePersistenceProperty = nonePersistenceProperty;
	}
}
