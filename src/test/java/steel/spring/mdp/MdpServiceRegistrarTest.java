/*
 * Starts a Spring context with the JMS configuration and mdpTestContext.xml. It checks that
 * @MdpService implementations are exported over JMS queues and reached from Client through
 * @Mdpwired setters. The tests cover synchronous replies and asynchronous one-way calls. They
 * cover checked exceptions carried back to the caller and timeouts on a queue no one serves. They
 * check the message properties and JMS options written from the annotations. They check the status
 * topic's answer listing each listened queue with its interfaces. A probe run in a separate JVM
 * against the same broker must print this host's status.
 */
package steel.spring.mdp;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TextMessage;

import org.apache.activemq.broker.BrokerService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import steel.base.QueueNames;
import steel.spring.mdp.annotation.MdpMethod;
import steel.spring.mdp.annotation.MdpService;
import steel.spring.mdp.annotation.Mdpwired;
import steel.spring.mdp.annotation.MessageProperties;
import steel.spring.mdp.annotation.MessageProperty;
import steel.spring.mdp.status.Incoming;
import steel.spring.mdp.status.MdpHostStatus;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml",
		"classpath:steel/config/spring/jmsSMQContext.xml", "classpath:steel/spring/mdp/mdpTestContext.xml" })
public class MdpServiceRegistrarTest {
	static final String ECHO_QUEUE = "steel.test.mdp.EchoQueue";
	static final String UNSERVED_QUEUE = "steel.test.mdp.UnservedQueue";

	// The status test finds EchoService on the default request queue and alone on ECHO_QUEUE, so
	// the empty entry matches the default queue.
	@MdpService(queueNames = { "", ECHO_QUEUE })
	public interface EchoService {
		String echo(String text);

		// The caller does not wait for this call. The test learns of its arrival through
		// EchoServiceImpl.remembered.
		@MdpMethod(asynchronous = true)
		void remember(String text);

		// The IOException thrown by the implementation is what the caller catches, with the same
		// message.
		void fail(String message) throws IOException;
	}

	@MdpService
	public interface ReverseService {
		String reverse(String text);
	}

	/** Served by nobody in this context. */
	@MdpService(queueNames = UNSERVED_QUEUE)
	public interface UnservedService {
		/**
		 * Priority 7 and persistent delivery show up on the sent message. The sourceId message
		 * property is taken from the request map through the jxpath "sourceId".
		 */
		@MdpMethod(asynchronous = true, priority = 7, deliveryMode = DeliveryMode.PERSISTENT)
		void notify(@MessageProperties({ @MessageProperty(name = "sourceId", jxpath = "sourceId") }) Map<String, Object> request);

		/**
		 * No implementation of this interface is exported here, so ask waits out this timeout and
		 * the caller gets MdpTimeoutException.
		 */
		@MdpMethod(timeout = 300)
		String ask(String question);
	}

	// Names the exported interface by class. ReverseServiceImpl below names its interface by
	// binary name, using $ for the nested type.
	@MdpService(serviceInterfaceClass = EchoService.class)
	public static class EchoServiceImpl implements EchoService {
		/**
		 * Static, so the test can read what the exported instance received. A capacity of 10 is
		 * enough here, and add throws once it is full.
		 */
		static BlockingQueue<String> remembered = new ArrayBlockingQueue<String>(10);

		public String echo(String text) {
			return "echo:" + text;
		}

		public void remember(String text) {
			remembered.add(text);
		}

		public void fail(String message) throws IOException {
			throw new IOException(message);
		}
	}

	@MdpService(serviceInterface = "steel.spring.mdp.MdpServiceRegistrarTest$ReverseService")
	public static class ReverseServiceImpl implements ReverseService {
		public String reverse(String text) {
			return new StringBuilder(text).reverse().toString();
		}
	}

	// Each @Mdpwired setter receives a client for its interface. The one with queueName sends to
	// ECHO_QUEUE instead of the default queue.
	public static class Client {
		EchoService echoService;
		EchoService echoServiceOnEchoQueue;
		ReverseService reverseService;
		UnservedService unservedService;
		String echoedAtStart;

		/** A call made while the context starts (the service's bean comes first). */
		public void init() {
			echoedAtStart = echoService.echo("start");
		}

		@Mdpwired
		public void setEchoService(EchoService echoService) {
			this.echoService = echoService;
		}

		@Mdpwired(queueName = ECHO_QUEUE)
		public void setEchoServiceOnEchoQueue(EchoService echoService) {
			this.echoServiceOnEchoQueue = echoService;
		}

		@Mdpwired
		public void setReverseService(ReverseService reverseService) {
			this.reverseService = reverseService;
		}

		@Mdpwired
		public void setUnservedService(UnservedService unservedService) {
			this.unservedService = unservedService;
		}
	}

	@Autowired
	Client client;
	@Autowired
	ConnectionFactory connectionFactory;
	@Autowired
	BrokerService jmsBroker;

	@Test
	public void callsReachTheExportedServiceNamedOnEachQueue() throws Exception {
		// A value here shows the call made from init during startup got its answer.
		assertEquals("echo:start", client.echoedAtStart);
		assertEquals("echo:a", client.echoService.echo("a"));
		assertEquals("echo:b", client.echoServiceOnEchoQueue.echo("b"));
		// shares the default queue with EchoService
		assertEquals("cba", client.reverseService.reverse("abc"));

		client.echoService.remember("r");
		// Waits up to ten seconds for the asynchronous call to reach the implementation.
		assertEquals("r", EchoServiceImpl.remembered.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void serviceExceptionReachesTheCaller() {
		try {
			client.echoService.fail("broken");
			fail();
		} catch (IOException e) {
			assertEquals("broken", e.getMessage());
		}
	}

	@Test(expected = MdpTimeoutException.class)
	public void unansweredCallTimesOut() {
		client.unservedService.ask("anyone?");
	}

	@Test
	public void requestCarriesMessagePropertiesAndMethodOptions() throws Exception {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("sourceId", "src-1");
		// notify is asynchronous, so it returns at once. With no listener, the message stays on
		// the queue for the test to read directly.
		client.unservedService.notify(request);

		JmsTemplate jmsTemplate = new JmsTemplate(connectionFactory);
		jmsTemplate.setReceiveTimeout(10000);
		Message message = jmsTemplate.receive(UNSERVED_QUEUE);
		assertEquals("src-1", message.getStringProperty("sourceId"));
		assertEquals(UnservedService.class.getName(), message.getStringProperty(MessageReservePropertyNames.MSB_MDP_SERVICE_INTERFACE));
		// notify sets no timeout of its own, so the message carries MdpMethod.DEFAULT_TIMEOUT.
		assertEquals(MdpMethod.DEFAULT_TIMEOUT, message.getLongProperty(MessageReservePropertyNames.MSB_MDP_METHOD_TIMEOUT));
		assertEquals(MdpContext.getMdpSystemIdentifier(), message.getStringProperty(MessageReservePropertyNames.MSB_MDP_METHOD_INVOKER));
		assertEquals(7, message.getJMSPriority());
		assertEquals(DeliveryMode.PERSISTENT, message.getJMSDeliveryMode());
		// No reply-to queue is set, because no answer is awaited for an asynchronous call.
		assertNull(message.getJMSReplyTo());
	}

	@Test
	public void statusTopicAnswersWithTheListenedQueues() throws Exception {
		// Acts as a status client by hand: it publishes "getStatus" to the MDP_STATUS topic with a
		// temporary reply queue. It then waits up to ten seconds for an ObjectMessage holding
		// MdpHostStatus.
		Connection connection = connectionFactory.createConnection();
		try {
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			TemporaryQueue replyTo = session.createTemporaryQueue();
			MessageConsumer consumer = session.createConsumer(replyTo);
			TextMessage getStatus = session.createTextMessage("getStatus");
			getStatus.setJMSReplyTo(replyTo);
			session.createProducer(session.createTopic(QueueNames.MDP_STATUS)).send(getStatus);
			MdpHostStatus status = (MdpHostStatus) ((ObjectMessage) consumer.receive(10000)).getObject();

			assertEquals(GetProcessIdUtil.getCurrentPid(), status.getPid());
			// Maps each listened queue to the set of interfaces served on it, so membership can be
			// checked regardless of order.
			Map<String, Set<String>> interfacesByQueue = new HashMap<String, Set<String>>();
			for (Incoming incoming : status.getIncomings()) {
				interfacesByQueue.put(incoming.getQueue(), new HashSet<String>(incoming.getMdpServiceInterfaces()));
			}
			// the context's other services share the default queue
			assertTrue(interfacesByQueue.get(QueueNames.STEEL_MDP_REQUEST).containsAll(
					Arrays.asList(EchoService.class.getName(), ReverseService.class.getName())));
			// ECHO_QUEUE serves EchoService and nothing else.
			assertEquals(Collections.singleton(EchoService.class.getName()), interfacesByQueue.get(ECHO_QUEUE));
		} finally {
			connection.close();
		}
	}

	@Test
	public void probeProcessPrintsThisHostsStatus() throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		for (String argument : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
			if (argument.startsWith("--add-opens")) {
				command.add(argument);
			}
		}
		command.add("-Dsteel.jms.port=" + jmsBroker.getTransportConnectors().get(0).getConnectUri().getPort());
		command.add("-Dorg.apache.activemq.SERIALIZABLE_PACKAGES=java.lang,java.util,org.apache.activemq,steel");
		command.add("-cp");
		// Falls back to java.class.path when surefire.test.class.path is not set.
		command.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
		command.addAll(Arrays.asList(MdpStatusProbe.class.getName(), "smq", "127.0.0.1"));
		// Standard error is merged into standard output. The loop reads to the end before waitFor,
		// so the probe cannot block on a full output pipe.
		Process probe = new ProcessBuilder(command).redirectErrorStream(true).start();
		StringBuilder output = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(probe.getInputStream()));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			output.append(line).append('\n');
		}

		assertEquals(output.toString(), 0, probe.waitFor());
		// The probe's output must show this process's pid, the ECHO_QUEUE line and the
		// ReverseService name indented by two tabs.
		assertTrue(output.toString(), output.indexOf("pid=[" + GetProcessIdUtil.getCurrentPid() + "]") > 0);
		assertTrue(output.toString(), output.indexOf("queue=[" + ECHO_QUEUE + "]") > 0);
		assertTrue(output.toString(), output.indexOf("\t\t" + ReverseService.class.getName() + "\n") > 0);
	}
}
