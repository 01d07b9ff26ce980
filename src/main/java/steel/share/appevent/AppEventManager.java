package steel.share.appevent;

import steel.base.AppBizException;

/** 服务：应用事件管理 */
public interface AppEventManager {
    /**
     * 功能说明：发布应用事件.
     *
     * @param appEvent 应用事件
     */
    public void publishAppEvent(AppEvent appEvent) throws AppBizException;

    /**
     * 功能说明：订阅应用事件.
     *
     * @param appEventType 应用事件类型
     * @param subscriber 应用事件订阅者
     */
    public void subscribeAppEvent(String appEventType, AppEventSubscriber subscriber);

    /**
     * 功能说明：取消订阅应用事件.
     *
     * @param appEventType 应用事件类型
     * @param subscriber 应用事件订阅者
     */
    public void unsubscribeAppEvent(String appEventType, AppEventSubscriber subscriber);
}
