/*
 * Logging facade keyed by source and message id, with one shortcut per level beside the general
 * log method.
 */
package steel.share.applog;

public interface AppLogService {
	public void log(int logLevel, String src, String msgId, Object... args);

	public void info(String src, String msgId, Object... args);

	public void warn(String src, String msgId, Object... args);

	public void error(String src, String msgId, Object... args);
}
