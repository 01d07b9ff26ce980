/*
 * Receives distributed events from a per-system JMS queue and hands each one to the local
 * subscriber registered for its type. At startup it registers every configured event type with the
 * distributed event manager under this system's id. It then points the container at the queue
 * named after that id and switches to client acknowledgement. A message is acknowledged only after
 * its subscriber returns. On a runtime failure the error is written to the application log, the
 * session is recovered so the message is redelivered, and the exception is rethrown to the
 * container.
 */
package steel.share.appevent;

import java.util.Date;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jms.listener.SessionAwareMessageListener;

import steel.base.RuntimeContext;
import steel.share.applog.AppLogLevels;
import steel.share.applog.AppLogRendezvous;
import steel.share.applog.AppLogRequest;
import steel.spring.mdp.MdpSimpleMessageListenerContainer;
import steel.spring.mdp.annotation.Mdpwired;

/** 消息监听器：分布式应用事件监听器 */
public class JmsDistributedAppEventListener extends MdpSimpleMessageListenerContainer {

    /** 消息监听器 */
    public class MessageListener implements SessionAwareMessageListener {
        /**
         * The message must be an ObjectMessage carrying a DistributedAppEvent; any other message
         * fails the cast before anything is logged or acknowledged.
         */
        public void onMessage(Message msg, Session sess) throws JMSException {
            // 提取消息数据
            ObjectMessage omsg = (ObjectMessage) msg;
            // The type comes from a message property, not from the event object, and that property
            // alone selects the subscriber.
            String appEventType = omsg.getStringProperty(JmsPropertyNames.APP_EVENT_TYPE);
            DistributedAppEvent dae = (DistributedAppEvent) omsg.getObject();

            // 查找本地订阅者
            DistributedAppEventSubscriber subscriber = subscribers.get(appEventType);

            try {
                // A type with no local subscriber is not an error: the message falls through to
                // the acknowledge and is consumed without being handled.
                if (subscriber != null) {
                    subscriber.notifyAppEvent(dae);
                }
            } catch (RuntimeException e) {
                // The error entry uses this system's id as its source so the failure can be traced
                // to the node and event type.
                AppLogRequest alr = new AppLogRequest();
                alr.setLogLevel(AppLogLevels.LOG_LEVEL_ERROR);
                alr.setLogTime(new Date());
                alr.setMessageId("STL.0008");
                alr.setMessage("分布式应用事件处理错误，appEventType=[" + appEventType + "].");
                alr.setSource(runtimeContext.getSystemId());
                appLogRendezvous.log(alr);

                // Under client acknowledgement, recover restarts delivery from the oldest
                // unacknowledged message, so the failed event is delivered again instead of being
                // lost.
                sess.recover();

                // Rethrowing skips the acknowledge below and passes the failure on to the
                // container.
                throw e;
            }
            // In client-acknowledge mode this acknowledges every message consumed so far in the
            // session.
            msg.acknowledge();
        }
    }

    /** 应用事件订阅者（应用事件类型：订阅者） */
    private Map<String, DistributedAppEventSubscriber> subscribers;

    /** 分布式应用事件管理 */
    private DistributedAppEventManager distributedAppEventManager;

    /** 运行时上下文 */
    private RuntimeContext runtimeContext;

    /** 应用日志收发点 */
    private AppLogRendezvous appLogRendezvous;

    /**
     * Needs distributedAppEventManager and runtimeContext set beforehand; with no subscriber map
     * it returns before the container is configured or super.afterPropertiesSet runs.
     */
    public void afterPropertiesSet() {
        if (subscribers == null) {
            return;
        }

        // 订阅应用事件
        for (String appEventType : subscribers.keySet()) {
            // The system id serves as the group id, tying the subscription to the same id that
            // names the queue below.
            distributedAppEventManager.subscribeAppEvent(appEventType, runtimeContext.getSystemId());
        }

        // For a system id of ORDER, the queue is distributedAppEventQueue.ORDER.
        setDestinationName("distributedAppEventQueue." + runtimeContext.getSystemId());
        // Client acknowledgement is what lets onMessage withhold the acknowledge on failure and
        // recover the session.
        setSessionAcknowledgeMode(Session.CLIENT_ACKNOWLEDGE);
        setMessageListener(new MessageListener());
        // Called last so the container initializes with the destination, acknowledge mode and
        // listener already set.
        super.afterPropertiesSet();
    }

    public Map<String, DistributedAppEventSubscriber> getSubscribers() {
        return subscribers;
    }

    public void setSubscribers(Map<String, DistributedAppEventSubscriber> subscribers) {
        this.subscribers = subscribers;
    }

    public DistributedAppEventManager getDistributedAppEventManager() {
        return distributedAppEventManager;
    }

    @Mdpwired
    public void setDistributedAppEventManager(DistributedAppEventManager distributedAppEventManager) {
        this.distributedAppEventManager = distributedAppEventManager;
    }

    public RuntimeContext getRuntimeContext() {
        return runtimeContext;
    }

    @Autowired
    public void setRuntimeContext(@Qualifier("runtimeContext")
    RuntimeContext runtimeContext) {
        this.runtimeContext = runtimeContext;
    }

    public AppLogRendezvous getAppLogRendezvous() {
        return appLogRendezvous;
    }

    @Mdpwired
    public void setAppLogRendezvous(AppLogRendezvous appLogRendezvous) {
        this.appLogRendezvous = appLogRendezvous;
    }
}
