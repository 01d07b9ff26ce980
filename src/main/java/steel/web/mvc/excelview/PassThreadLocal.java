/*
 * Holds a per-thread view XML path for the Excel view to read.
 */
package steel.web.mvc.excelview;

public class PassThreadLocal {
	public static ThreadLocal<String> viewXmlUrl=new ThreadLocal<String>();	
}
