/*
 * Formats a Date condition value as a yyyyMMddHHmmss string; the argument must be a Date.
 */
package steel.dao.simplequery;

import java.util.Date;

import steel.util.StringUtil;

/**
 * 日期转换器
 * 
 * 
 */
public class DatePropertyConvertor implements ConditionPropertyConvertor {

	public Object convert(Object conditionProperty) {
		return StringUtil.format("yyyyMMddHHmmss", (Date) conditionProperty);
	}
}
