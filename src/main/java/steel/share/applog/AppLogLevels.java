/*
 * Integer severity codes for application log entries, rising from info to error.
 */
package steel.share.applog;

public class AppLogLevels {
	public static final int LOG_LEVEL_INFO = 0;
	public static final int LOG_LEVEL_WARN = 1;
	public static final int LOG_LEVEL_ERROR = 2;
}
