/*
 * Callback for events arriving over JMS; the listener holds one of these per event type and calls
 * it for each matching message.
 */
package steel.share.appevent;

public interface DistributedAppEventSubscriber {
    /**
     * 功能说明：通知应用事件.
     *
     * @param distributedAppEvent 分布式应用事件
     */
    public void notifyAppEvent(DistributedAppEvent distributedAppEvent);
}
