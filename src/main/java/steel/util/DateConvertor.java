/*
 * Static conversions between yyyy-MM-dd text, java.util.Date and java.sql.Date; the unqualified
 * Date here is java.sql.Date. Null, empty or whitespace-only strings and null dates give null.
 * Unparseable text surfaces as a RuntimeException wrapping the ParseException.
 */
package steel.util;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.lang.StringUtils;

public class DateConvertor {
	
    /**
     * 将字符串转换成sql日期
     * @param str
     * @return Date (sql.Date)
     */
    public static Date convertToSqlDate(String str) {
    	if(StringUtils.isBlank(str))
    		return null;
    	
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
		// Parsing is lenient, so out-of-range month or day values roll over instead of failing.
		// Text after a valid leading date is ignored. The result is midnight in the default time
		// zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			java.util.Date date = dateFormat.parse(str);
			return new Date(date.getTime());
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
    }
    
    /**
     * 将字符串转换成java date
     * @param str
     * @return Date (util.Date)
     */
    public static java.util.Date convertToUtilDate(String str) {
    	if(StringUtils.isBlank(str))
    		return null;
    	
		// The same parsing rules as the java.sql.Date overload apply: lenient, and trailing text
		// is ignored.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return dateFormat.parse(str);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
    }
    
    /**
     * 将java日期转换成sql日期
     * @param date
     * @return Date (sql.Date)
     */
    public static Date convertToSqlDate(java.util.Date date) {
    	if(date==null)
    		return null;
    	
		// The millisecond value is copied unchanged, so any time of day survives in the
		// java.sql.Date.
		return new Date(date.getTime());
    }
    
    /**
     * 将sql日期转换成java日期
     * @param sqlDate
     * @return Date (util.Date)
     */
    public static java.util.Date convertToUtilDate(Date sqlDate) {
    	if(sqlDate==null)
    		return null;
    	
		return new java.util.Date(sqlDate.getTime());
    }
}
