package steel.base;

/**
 * Define all stl log point ids, application log service uses these ids.
 * No literal string id can be allowed in business code directly.
 *
 */
public class AppLogMessageIds { 
    //--- acct ---
    public final static String ACCT_POSTING_ERROR       = "STL.0001";
    /**
     * Log ids must stay unique across groups, since the log service keys on them.
     */
    public final static String ACCT_DEFER_POSTING_ERROR = "STL.0002";
    
    //--- batch ---
    public final static String BATCH_CUT_OFF_ERROR      = "STL.0003";
    
    //--- etl ---
    public final static String ETL_ERROR                 = "STL.0004";
    
    //--- heart beat ---
    public final static String HEARTBEAT_ERROR          = "STL.0005";
    /**
     * Recovery has its own id so it can be told apart from heartbeat errors.
     */
    public final static String HEARTBEAT_RECOVERY       = "STL.0006";
    
    //--- exception ---
    public final static String MISTIMING                 = "STL.0007";
    
    //--- distributed application event ---
    public final static String DISTRIBUTED_APP_EVENT_ERROR = "STL.0008";
}
