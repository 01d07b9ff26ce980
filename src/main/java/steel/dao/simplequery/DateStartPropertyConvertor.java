/*
 * Rounds the Date to the day and formats it as yyyyMMddHHmmss. It is the string counterpart of
 * RoundToStartTimeConvertor.
 */
package steel.dao.simplequery;

import java.util.Calendar;
import java.util.Date;

import steel.util.DateUtil;
import steel.util.StringUtil;

/**
 * 日期转换器
 * 
 * 日期截断到当天起始时间后转换成yyyyMMddHHmmss字符串
 * 
 * 
 */
public class DateStartPropertyConvertor implements ConditionPropertyConvertor {

	public Object convert(Object conditionProperty) {
		return StringUtil.format("yyyyMMddHHmmss", DateUtil.roundDate((Date) conditionProperty, Calendar.DAY_OF_MONTH));
	}

}
