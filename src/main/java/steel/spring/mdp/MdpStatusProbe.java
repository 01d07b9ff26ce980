/*
 * Command-line probe that publishes a "getStatus" text message to the MDP status topic. It
 * collects every MdpHostStatus object sent back to a temporary reply queue within about half a
 * second, prints each responding host's incoming queues and service interfaces, and then exits. An
 * asynchronous listener adds replies to a shared static list, which main reads after the wait.
 */
package steel.spring.mdp;

import java.util.ArrayList;
import java.util.List;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

import progress.message.jclient.ConnectionFactory;

import steel.base.QueueNames;
import steel.spring.mdp.status.Incoming;
import steel.spring.mdp.status.MdpHostStatus;

public class MdpStatusProbe {
	public static final String SONIC_MQ = "smq";
	public static final String APACHE_MQ = "amq";
	private static Destination replyTo;
	private static MessageConsumer consumer;
	private static List<MdpHostStatus> statuses = new ArrayList<MdpHostStatus>();

	public static void main(String[] args) throws Exception {
		final String topicName = QueueNames.MDP_STATUS;

		String messageQueueMode = SONIC_MQ;
		if( args.length > 0 )
			messageQueueMode = args[0];

		String brokerUrl = null;
		if( args.length > 1 )
			brokerUrl = args[1];

		// Any other mode leaves the factory null, so the cast and createConnection call below fail
		// with a NullPointerException.
		Object connectionFactory = null;
		if( messageQueueMode.equals(SONIC_MQ)) {
			if( brokerUrl == null )
				brokerUrl = "192.168.6.30";
			
			connectionFactory = new ConnectionFactory(brokerUrl);
		} 
		else if( messageQueueMode.equals(APACHE_MQ)) {
			if( brokerUrl == null )
				brokerUrl = "127.0.0.1";

			ActiveMQConnectionFactory cf = new ActiveMQConnectionFactory();
			cf.setBrokerURL("tcp://" + brokerUrl + ":61616");
			connectionFactory = cf;
		}

		Connection connection = ((javax.jms.ConnectionFactory)connectionFactory).createConnection();
		// The connection is started before the request is sent, so replies can be delivered to the
		// listener as soon as they arrive.
		connection.start();
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// The temporary queue lives only as long as this connection, and responders find it
		// through the request's JMSReplyTo.
		replyTo = session.createTemporaryQueue();
		consumer = session.createConsumer(replyTo);

		consumer.setMessageListener(new MessageListener() {
			public void onMessage(Message message) {
				try {
					// A reply that is not an ObjectMessage holding an MdpHostStatus raises
					// ClassCastException, which is rethrown as a RuntimeException.
					ObjectMessage objMsg = (ObjectMessage) message;
					MdpHostStatus status = (MdpHostStatus)objMsg.getObject();
					statuses.add(status);
				} catch (Exception e) {
					throw new RuntimeException(e.getMessage(), e);
				}
			}
		});

		JmsTemplate jmsTemplate = new JmsTemplate((javax.jms.ConnectionFactory)connectionFactory);
		// The pub/sub domain makes the destination name resolve to a topic, so every host
		// subscribed to it receives the single request.
		jmsTemplate.setPubSubDomain(true);
		jmsTemplate.setDefaultDestinationName(topicName);		
		jmsTemplate.send(new MessageCreator()  {  
			public Message createMessage(Session sess) throws JMSException {  
				Message msg = sess.createTextMessage("getStatus");
				msg.setJMSReplyTo(replyTo);
				return msg;
			}  
		});

		System.out.print("Waiting.");
		System.out.flush();		
		// The probe waits 5 × 100 ms, which is 500 ms; replies arriving after this wait are not
		// printed.
		for(int i=0;i<5;i++) {
			 Thread.sleep(100);
			 System.out.print(".");
		}
		System.out.println("done.");

		if( statuses.isEmpty() ) {
			System.out.println("Not found mdp.");
		} else {
			int i=0;
			System.out.println("");

			for( MdpHostStatus status : statuses ) {
				System.out.println("BEGIN-" + i);
				System.out.println("host=[" + status.getHost() + "], ip=[" + status.getIp() + "], pid=[" + status.getPid() + "]");
				for( Incoming incoming : status.getIncomings() ) {
					// The selector is printed only when the incoming entry has one.
					System.out.println("\tqueue=[" + incoming.getQueue() + "], concurrent=[" + incoming.getConcurrentConsumers() + (incoming.getMsgSelector() == null ? "]" : "], selector=[" + incoming.getMsgSelector() + "]"));
					for( String mdp : incoming.getMdpServiceInterfaces() ) {
						System.out.println("\t\t" + mdp);
					}
					System.out.println("\ttotal=[" + incoming.getMdpServiceInterfaces().size() + "]\n");
				}
				System.out.println("END-" + i);
				System.out.println("");
				++i;
			}
		}

		// The process exits with status 0 in every case, including when no host replied.
		System.exit(0);
	}
}
