/*
 * Tests local and distributed application events. Local subscribers registered with
 * AppEventManager are notified on the publishing thread or, when they ask for async notification,
 * on another thread. For distributed events the manager keeps, per event type, the list of
 * subscribed group ids. The broadcaster then sends one JMS message to each group's queue, named
 * "distributedAppEventQueue." plus the group id. A second Spring context started in the test plays
 * the node-b group, connecting to this context's embedded broker.
 */
package steel.share.appevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.ConnectionFactory;
import javax.jms.Message;
import javax.jms.ObjectMessage;

import org.apache.activemq.broker.BrokerService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml",
		"classpath:steel/config/spring/jmsSMQContext.xml", "classpath:steel/config/spring/jmsAppEventContext.xml" })
public class AppEventTest {

	// The order id is the event key, which the receiving side reads back to tell events apart.
	public static class OrderEvent extends DistributedAppEvent {
		private static final long serialVersionUID = 1L;
		private final Long orderId;

		public OrderEvent(Long orderId) {
			this.orderId = orderId;
		}

		public String getAppEventType() {
			return "test.order";
		}

		public Object getKey() {
			return orderId;
		}
	}

	public static class RecordingSubscriber implements DistributedAppEventSubscriber {
		/**
		 * A blocking queue lets the test thread wait with a timeout for events delivered on
		 * listener threads.
		 */
		final BlockingQueue<DistributedAppEvent> received = new LinkedBlockingQueue<DistributedAppEvent>();

		public void notifyAppEvent(DistributedAppEvent distributedAppEvent) {
			received.add(distributedAppEvent);
		}
	}

	public static class QosEvent extends DistributedAppEvent {
		private static final long serialVersionUID = 1L;

		public String getAppEventType() {
			return "test.qos";
		}

		public Object getKey() {
			return 44L;
		}
	}

	static class LocalEvent extends AppEvent {
		public String getAppEventType() {
			return "test.local";
		}
	}

	// Records the thread of each notification so the test can tell synchronous from asynchronous
	// delivery.
	static class LocalSubscriber implements AppEventSubscriber {
		final boolean async;
		/**
		 * Thread-safe because async notifications are added from another thread.
		 */
		final BlockingQueue<Thread> threads = new LinkedBlockingQueue<Thread>();

		LocalSubscriber(boolean async) {
			this.async = async;
		}

		public boolean isAsyncNotify() {
			return async;
		}

		public void notifyAppEvent(AppEvent appEvent) {
			threads.add(Thread.currentThread());
		}
	}

	@Autowired
	private BrokerService jmsBroker;

	@Autowired
	private AppEventManager appEventManager;

	@Autowired
	private DistributedAppEventManager distributedAppEventManager;

	@Autowired
	private DistributedAppEventBroadcaster distributedAppEventBroadcaster;

	@Autowired
	private ConnectionFactory connectionFactory;

	@Test
	public void localEventsReachSyncAndAsyncSubscribers() throws Exception {
		LocalSubscriber sync = new LocalSubscriber(false);
		LocalSubscriber async = new LocalSubscriber(true);
		LocalSubscriber gone = new LocalSubscriber(false);
		appEventManager.subscribeAppEvent("test.local", sync);
		appEventManager.subscribeAppEvent("test.local", async);
		appEventManager.subscribeAppEvent("test.local", gone);
		appEventManager.unsubscribeAppEvent("test.local", gone);

		appEventManager.publishAppEvent(new LocalEvent());

		// poll without waiting: a synchronous subscriber must already be notified when
		// publishAppEvent returns.
		assertSame(Thread.currentThread(), sync.threads.poll());
		// The async subscriber gets up to 10 s and must run on a thread other than the publisher.
		Thread asyncThread = async.threads.poll(10, TimeUnit.SECONDS);
		assertNotNull(asyncThread);
		assertNotSame(Thread.currentThread(), asyncThread);
		assertTrue(gone.threads.isEmpty());
	}

	@Test
	public void distributedEventsGoToEverySubscribedGroup() throws Exception {
		// node-b starts: its listener subscribes it through this context's MDP service
		System.setProperty("test.jms.port", "" + jmsBroker.getTransportConnectors().get(0).getConnectUri().getPort());
		// The port of the embedded broker's first connector is handed to node-b's context through
		// the system property set just before it is built.
		ClassPathXmlApplicationContext nodeB = new ClassPathXmlApplicationContext(
				"steel/share/appevent/appEventTestContext.xml");
		RecordingSubscriber subscriber = (RecordingSubscriber) nodeB.getBean("orderEventSubscriber");
		distributedAppEventManager.subscribeAppEvent("test.order", "other-node");
		// Node-b joined the route on startup, and other-node is added directly.
		assertEquals("[node-b, other-node]",
				distributedAppEventManager.getAppEventRoute("test.order").getGroupIds().toString());

		distributedAppEventBroadcaster.publishAppEvent(new OrderEvent(42L));

		DistributedAppEvent received = subscriber.received.poll(20, TimeUnit.SECONDS);
		assertEquals(42L, received.getKey());
		JmsTemplate jt = new JmsTemplate(connectionFactory);
		jt.setReceiveTimeout(10000);
		// Other-node has no listener, so its message waits in its queue with the group id in a JMS
		// property.
		Message other = jt.receive("distributedAppEventQueue.other-node");
		assertEquals("other-node", other.getStringProperty(JmsPropertyNames.GROUP_ID));
		assertEquals(42L, ((DistributedAppEvent) ((ObjectMessage) other).getObject()).getKey());

		// an unsubscribed group gets nothing more
		distributedAppEventManager.unsubscribeAppEvent("test.order", "other-node");
		// After other-node unsubscribes, node-b still gets event 43 while other-node's queue stays
		// empty for 1 s.
		distributedAppEventBroadcaster.publishAppEvent(new OrderEvent(43L));
		assertEquals(43L, subscriber.received.poll(20, TimeUnit.SECONDS).getKey());
		jt.setReceiveTimeout(1000);
		assertEquals(null, jt.receive("distributedAppEventQueue.other-node"));
		nodeB.close();
	}

	@Test
	public void subscribersLeavingDuringTheNotificationAllGetTheEvent() throws Exception {
		// Each subscriber removes itself while being notified, yet both must be called, so
		// publishing must survive the list changing mid-delivery. They are synchronous, so the
		// count is final when publish returns.
		final BlockingQueue<AppEventSubscriber> notified = new LinkedBlockingQueue<AppEventSubscriber>();
		for (int i = 0; i < 2; i++) {
			appEventManager.subscribeAppEvent("test.leaving", new LocalSubscriber(false) {
				public void notifyAppEvent(AppEvent appEvent) {
					notified.add(this);
					appEventManager.unsubscribeAppEvent("test.leaving", this);
				}
			});
		}
		appEventManager.publishAppEvent(new LocalEvent() {
			public String getAppEventType() {
				return "test.leaving";
			}
		});
		assertEquals(2, notified.size());
	}

	@Test
	public void distributedEventsKeepTheirPriorityAndTimeToLive() throws Exception {
		distributedAppEventManager.subscribeAppEvent("test.qos", "qos-node");
		QosEvent event = new QosEvent();
		// Priority 8 and a time-to-live of 600000 ms must reach the JMS headers. The expiry check
		// allows 10 s of slack (600000 - 590000) for the time between taking sent and sending.
		event.setPriority(8);
		event.setTimeToLive(600000L);
		long sent = System.currentTimeMillis();
		distributedAppEventBroadcaster.publishAppEvent(event);

		JmsTemplate jt = new JmsTemplate(connectionFactory);
		jt.setReceiveTimeout(10000);
		Message msg = jt.receive("distributedAppEventQueue.qos-node");
		assertEquals(8, msg.getJMSPriority());
		assertTrue(msg.getJMSExpiration() >= sent + 590000L);
		distributedAppEventManager.unsubscribeAppEvent("test.qos", "qos-node");
	}
}
