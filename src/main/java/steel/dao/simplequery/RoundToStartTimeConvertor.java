/*
 * Returns the Date rounded to the day by DateUtil.roundDate, keeping it a Date rather than a
 * string.
 */
package steel.dao.simplequery;

import java.util.Calendar;

import steel.util.DateUtil;

/**
 * 修改日期为当天的起始时间(00:00:00)
 * 
 * 
 */
public class RoundToStartTimeConvertor implements ConditionPropertyConvertor {

    public Object convert(Object conditionProperty) {

        return DateUtil.roundDate((java.util.Date) conditionProperty, Calendar.DAY_OF_MONTH);
    }
}
