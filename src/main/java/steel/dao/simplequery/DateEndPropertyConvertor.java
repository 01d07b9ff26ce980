/*
 * Rounds the Date to the day with DateUtil.roundDate, moves it forward one day, and formats the
 * result as a yyyyMMddHHmmss string.
 */
package steel.dao.simplequery;

import java.util.Calendar;
import java.util.Date;

import steel.util.DateUtil;
import steel.util.StringUtil;

public class DateEndPropertyConvertor implements ConditionPropertyConvertor {

	public Object convert(Object conditionProperty) {
		Date d = DateUtil.roundDate((Date) conditionProperty, Calendar.DAY_OF_MONTH);
		return StringUtil.format("yyyyMMddHHmmss", DateUtil.rollDate(d, Calendar.DAY_OF_MONTH, 1));
	}

}
