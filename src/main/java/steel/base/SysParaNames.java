package steel.base;

/**
 * Define all stl system parameter names, application demand system parameter values using these names.
 *
 */
public class SysParaNames {
    /**
     * Keys used to look up system parameter values.
     */
    public final static String ID_PKMK                      = "steel.id_pkmk";
    public final static String ETL_ALERT_EMAILTO            = "etl.alert_emailto";
    public final static String ETL_ALERT_CONDITION          = "etl.alert.condition";
    public final static String ETL_ALERT_SWITCH             = "etl.alert.switch";
}
