/*
 * Returns the Date rounded at HOUR_OF_DAY by DateUtil.roundDate; the argument must be a Date.
 */
package steel.dao.simplequery;

import java.util.Calendar;

import steel.util.DateUtil;

/**
 * 将日期截断到整点
 * 
 * 
 */
public class RoundToTimeHourConvertor implements ConditionPropertyConvertor{

    public Object convert(Object conditionProperty) {

        return DateUtil.roundDate((java.util.Date) conditionProperty, Calendar.HOUR_OF_DAY);
    }
}
