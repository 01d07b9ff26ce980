package steel.share.applog;

/**
 * Implementations form the chain in EmailAppLoggerTask and are each called once per pending log.
 */
public interface AppLogger {

    /**
     * 记录应用日志。
     * 
     * @param log
     */
    public void log(AppLog log);

}
