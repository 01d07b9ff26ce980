/*
 * Broadcasts an app event by sending one persistent JMS object message to the queue of each group
 * subscribed to the event's type. Events of a type with no stored route are dropped silently. The
 * injected manager supplies the route, and setConnectionFactory builds the template that sends.
 * Each message carries a correlation id built from the event type, the event key and a running
 * counter. It also carries type and group properties, the event's priority, and an expiration
 * taken from the event or from the default time to live.
 */
package steel.share.appevent;

import java.util.Calendar;
import java.util.TimeZone;

import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

import steel.spring.mdp.annotation.MdpService;

/**
 * <p>
 * DistributedAppEventBroadcaster的JMS实现。
 */
@MdpService(serviceInterfaceClass = DistributedAppEventBroadcaster.class)
public class JmsDistributedAppEventBroadcaster implements DistributedAppEventBroadcaster {

    // 广播queue的名称为 distributedAppEventQueue.<groupId>

    private JmsTemplate jmsTemplate;

    private DistributedAppEventManager distributedAppEventManager;

    /**
     * Running number appended to every correlation id. It is shared by all sends from this
     * instance, and setCounter can seed it.
     */
    private long counter;

    /**
     * Used when an event's own time to live is zero or negative. If this value is also zero or
     * less, messages get no expiration.
     */
    private long defaultTimeToLive;

    // ---------------------------------------------------------- public methods

    @Override
    public void publishAppEvent(final DistributedAppEvent dae) {
        // Type and key both go into the correlation id, and the type also selects the route, so
        // each is required.
        if (dae.getAppEventType() == null) {
            throw new RuntimeException("The appEventType is required.");
        }
        if (dae.getKey() == null) {
            throw new RuntimeException("The key of DAE is required.");
        }

        // 根据DAE的event type，获取对应的路由（即group ids）
        final DistributedAppEventRoute route =
                distributedAppEventManager.getAppEventRoute(dae.getAppEventType());
        // 若路由为空，无订阅需求，不广播。
        if (route == null) {
            return;
        }

        // 发现路由，进行广播，发给每一个group一份。
        for (final String groupId : route.getGroupIds()) {
            // For example, group "A" gets the queue "distributedAppEventQueue.A".
            String queue = "distributedAppEventQueue." + groupId;

            jmsTemplate.send(queue, new MessageCreator() {
                @Override
                public Message createMessage(Session session) throws JMSException {
                    Message msg = session.createObjectMessage(dae);
                    // For example, type "ORDER", key "42" and a counter at 6 give "ORDER,42,7".
                    msg.setJMSCorrelationID(dae.getAppEventType() + "," + dae.getKey() + ","
                        + (++counter));
                    msg.setStringProperty(JmsPropertyNames.APP_EVENT_TYPE, dae.getAppEventType());
                    msg.setStringProperty(JmsPropertyNames.GROUP_ID, groupId);
                    msg.setJMSDeliveryMode(DeliveryMode.PERSISTENT);
                    msg.setJMSPriority(dae.getPriority());
                    long timeToLive = dae.getTimeToLive();
                    if (timeToLive <= 0) {
                        timeToLive = defaultTimeToLive;
                    }
                    if (timeToLive > 0) {
                        // 过期时间按GMT时间计算
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
                        // getTimeInMillis is epoch milliseconds whatever the zone, so expiration
                        // is now plus time to live. For example, a 60000 ms time to live expires
                        // one minute after creation.
                        msg.setJMSExpiration(cal.getTimeInMillis() + timeToLive);
                    }
                    return msg;
                }

            });
        }

    }

    // ================================================================= getter

    public long getCounter() {
        return counter;
    }

    public void setCounter(long counter) {
        this.counter = counter;
    }

    public long getDefaultTimeToLive() {
        return defaultTimeToLive;
    }

    public void setDefaultTimeToLive(long defaultTimeToLive) {
        this.defaultTimeToLive = defaultTimeToLive;
    }

    /**
     * Each call builds a fresh JmsTemplate; it must run before publishAppEvent or jmsTemplate
     * stays null. The template sends each message with its own delivery mode, priority and
     * expiration, which the provider would otherwise overwrite with its defaults.
     */
    public void setConnectionFactory(ConnectionFactory cf) {
        this.jmsTemplate = new JmsTemplate(cf) {
            @Override
            protected void doSend(MessageProducer producer, Message message) throws JMSException {
                // The absolute expiration is turned back into a relative time to live for the
                // producer. The floor of 1 ms keeps an already-due message from becoming 0, which
                // JMS treats as never expiring. For example, if 59950 ms remain, the message is
                // sent with 59950.
                long expiration = message.getJMSExpiration();
                producer.send(message, message.getJMSDeliveryMode(), message.getJMSPriority(), expiration > 0
                        ? Math.max(1, expiration - System.currentTimeMillis()) : Message.DEFAULT_TIME_TO_LIVE);
            }
        };
    }

    // ================================================================= inject

	public DistributedAppEventManager getDistributedAppEventManager() {
		return distributedAppEventManager;
	}

    @Autowired
	public void setDistributedAppEventManager(
			@Qualifier("distributedAppEventManager")
			DistributedAppEventManager distributedAppEventManager) {
		this.distributedAppEventManager = distributedAppEventManager;
	}



}
