package steel.dao.simplequery;

/**
 * 条件类属性转换器接口
 * 
 * 
 */
public interface ConditionPropertyConvertor {

	/**
	 * 对conditionProperty的值进行转换
	 * 
	 * @param conditionProperty
	 */
	public Object convert(Object conditionProperty);
}
