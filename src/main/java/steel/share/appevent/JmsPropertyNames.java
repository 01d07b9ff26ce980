package steel.share.appevent;

/** JMS属性名称 */
public class JmsPropertyNames {

    /** 应用事件类型 */
    public static final String APP_EVENT_TYPE = "appEventType";

    /** 组ID */
    public static final String GROUP_ID = "groupId";

}
