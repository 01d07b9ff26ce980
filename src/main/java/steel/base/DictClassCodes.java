package steel.base;

/**
 * Dictionary class keys; each value selects a code list stored in the database.
 */
public class DictClassCodes
{
    /** province code, see database for all province codes*/    
    public final static String PROVINCE_CODE                = "steel.province_code";
    
    /** city code, see database for all city codes*/    
    public final static String CITY_CODE                = "steel.city_code";
    
    /** cut off status*/
    public final static String CUT_OFF_STATUS               = "steel.cut_off_status";
    
    /** result code of a task after cb executed*/
    public final static String BATCH_TASK_RESULT            = "steel.batch_task_result";
    
    /**Account period type*/
    public final static String ACCOUNT_PERIOD_TYPE          = "steel.acct_period_type";
    
    /** ISO Currency Code*/
    public final static String CURRENCY_CODE                = "steel.currency_code";
    
    /**email address list, for application log*/
    public final static String EMAIL_ADDR_LIST              = "steel.email.applog.emailAddrs";
    
    /**application log parameters*/
    public final static String APPLOG_PARAMS              = "steel.applog_params";
    
}
