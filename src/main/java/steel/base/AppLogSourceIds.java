package steel.base;

/**
 * Define all stl event source ids, application log service uses these ids.
 * No literal string id can be allowed in business code directly.
 *
 */
public class AppLogSourceIds {
    //--- acct ---
    public final static String ACCOUNT              = "STL.ACCT";
    
    //--- batch ---
    public final static String BATCH                = "STL.BATCH";
    
    //--- etl ---
    public final static String ETL                  = "STL.ETL";
    
    //--- distributed application event ---
    public final static String DAE_SEND             = "STL.DAE_SEND";
    /**
     * Send and receive sides of distributed application events are logged under separate sources.
     */
    public final static String DAE_RECEIVE          = "STL.DAE_RECEIVE";
    
    //--- heart beat ---
    public final static String HEARTBEAT            = "STL.HB";
}
