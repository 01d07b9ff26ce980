package steel.share.appevent;

import steel.base.AppBizException;

/**
 * isAsyncNotify decides whether publishing waits for notifyAppEvent and sees its exceptions.
 */
public interface AppEventSubscriber {
    /**
     * 功能说明：获得是否异步通知.
     *
     * @return true表示异步通知，false表示非异步通知
     */
    public boolean isAsyncNotify();

    /**
     * 功能说明：通知应用事件.
     *
     * @param appEvent 应用事件
     */
    public void notifyAppEvent(AppEvent appEvent) throws AppBizException;
}
