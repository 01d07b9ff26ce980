/*
 * Returns a Date, not a string: the input rounded to the day and rolled forward one day. It is the
 * Date counterpart of DateEndPropertyConvertor.
 */
package steel.dao.simplequery;

import java.util.Calendar;

import steel.util.DateUtil;

/**
 * 获得日期在当天的截止时间(24:00:00)
 * 
 */
public class RoundToEndTimeConvertor implements ConditionPropertyConvertor {

    public Object convert(Object conditionProperty) {

        java.util.Date d = DateUtil.roundDate((java.util.Date) conditionProperty, Calendar.DAY_OF_MONTH);
        return DateUtil.rollDate(d, Calendar.DAY_OF_MONTH, 1);
    }
}
