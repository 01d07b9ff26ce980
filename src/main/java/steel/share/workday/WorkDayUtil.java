/*
 * Declares a public class that has no fields or methods.
 */
package steel.share.workday;

public class WorkDayUtil {

}
