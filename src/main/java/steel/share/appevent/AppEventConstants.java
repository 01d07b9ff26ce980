package steel.share.appevent;

/** 系统：应用事件值类型 */
public class AppEventConstants {

    /** 字典：应用事件分布 */
    public static final String DICT_APP_DISTRIBUTE_EVENT = "DICT_APP_DISTRIBUTE_EVENT";
}
