package steel.base;

/**
 * Define all stl sequence types.
 *
 */
public class SequenceTypes
{
    /**
     * Catalog specifies system level sequence types.
     */
    
    /** Generates background task group ids*/    
    public final static String BACKGROUND_TASK_GROUP_ID     = "steel.bg_task_grp_id";
    
    /**Generates account number*/
    public final static String ACCT_NO                      = "steel.acct_no";
    
    /**Generates batch process ids*/
    public final static String BATCH_PROCESS_ID           = "steel.batch_proc_id";
}
