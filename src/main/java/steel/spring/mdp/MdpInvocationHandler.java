/*
 * Proxy handler that turns each call on a service interface into a JMS message carrying a Spring
 * RemoteInvocation, sent to the queue fixed at construction. Each call opens its own session on
 * the registrar's shared client connection and closes it before returning. @MdpMethod on the
 * method chooses asynchronous mode, timeout, priority and delivery mode. A synchronous call makes
 * a temporary reply queue with a consumer filtered on a random correlation id, waits up to the
 * timeout, and unwraps the RemoteInvocationResult; an asynchronous call returns null right after
 * sending.
 */
package steel.spring.mdp;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.UUID;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TemporaryQueue;

import org.apache.commons.jxpath.JXPathContext;
import org.springframework.jms.support.JmsUtils;
import org.springframework.jms.support.converter.MessageConverter;
import org.springframework.jms.support.converter.SimpleMessageConverter;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationResult;

import steel.spring.mdp.annotation.MdpMethod;
import steel.spring.mdp.annotation.MdpService;
import steel.spring.mdp.annotation.MessageProperties;
import steel.spring.mdp.annotation.MessageProperty;

/**
 * MDP客户端代理：把调用作为RemoteInvocation发到服务接口的队列；
 * 同步调用在临时队列上按JMSCorrelationID等待结果，超时抛出MdpTimeoutException，异步调用发出即返回。
 */
public class MdpInvocationHandler implements InvocationHandler {
	private MessageConverter messageConverter = new SimpleMessageConverter();

	private MdpServiceRegistrar registrar;
	private Class<?> serviceInterface;
	private String queueName;

	public MdpInvocationHandler(MdpServiceRegistrar registrar, Class<?> serviceInterface, String queueName) {
		this.registrar = registrar;
		this.serviceInterface = serviceInterface;
		this.queueName = queueName;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) {
			// equals, hashCode and toString run on the handler instead of being sent, so toString
			// gives the text built below.
			return method.invoke(this, args);
		}
		MdpMethod mdpMethod = method.getAnnotation(MdpMethod.class);
		boolean asynchronous = mdpMethod != null && mdpMethod.asynchronous();
		// Without @MdpMethod a call is synchronous with MdpMethod.DEFAULT_TIMEOUT, the JMS default
		// priority and non-persistent delivery.
		long timeout = mdpMethod != null ? mdpMethod.timeout() : MdpMethod.DEFAULT_TIMEOUT;
		int priority = mdpMethod != null ? mdpMethod.priority() : Message.DEFAULT_PRIORITY;
		int deliveryMode = mdpMethod != null ? mdpMethod.deliveryMode() : DeliveryMode.NON_PERSISTENT;

		// Not transacted and auto-acknowledge, so a received reply is acknowledged by receive
		// itself.
		Session session = registrar.getConnection().createSession(false, Session.AUTO_ACKNOWLEDGE);
		try {
			Message request = messageConverter.toMessage(new RemoteInvocation(method.getName(), method.getParameterTypes(), args), session);
			MdpService mdpService = serviceInterface.getAnnotation(MdpService.class);
			request.setStringProperty(MessageReservePropertyNames.MSB_MDP_SERVICE_INTERFACE, serviceInterface.getName());
			// An interface without @MdpService sends an empty service name.
			request.setStringProperty(MessageReservePropertyNames.MSB_MDP_SERVICE_NAME, mdpService != null ? mdpService.serviceName() : "");
			request.setStringProperty(MessageReservePropertyNames.MSB_MDP_METHOD_INVOKER, MdpContext.getMdpSystemIdentifier());
			// The timeout travels as a property even for asynchronous calls.
			request.setLongProperty(MessageReservePropertyNames.MSB_MDP_METHOD_TIMEOUT, timeout);
			setMessageProperties(request, method, args);

			MessageProducer producer = session.createProducer(session.createQueue(queueName));
			if (asynchronous) {
				// Asynchronous requests use the default time to live, which in JMS means they
				// never expire; the caller gets null whatever the declared return type.
				producer.send(request, deliveryMode, priority, Message.DEFAULT_TIME_TO_LIVE);
				return null;
			}

			TemporaryQueue replyTo = session.createTemporaryQueue();
			// A fresh UUID per call; the selector on the consumer makes it take only the reply
			// echoing this id.
			String correlationId = UUID.randomUUID().toString();
			request.setJMSReplyTo(replyTo);
			request.setJMSCorrelationID(correlationId);
			MessageConsumer consumer = session.createConsumer(replyTo, "JMSCorrelationID = '" + correlationId + "'");
			try {
				// The timeout serves both as the request's time to live and as the wait for the
				// reply, e.g. with 30000 ms an unconsumed request expires 30 s after sending and
				// the caller also gives up after 30 s.
				producer.send(request, deliveryMode, priority, timeout);
				Message response = consumer.receive(timeout);
				if (response == null) {
					throw new MdpTimeoutException("No reply within " + timeout + " ms: " + serviceInterface.getName() + "." + method.getName() + " on " + queueName);
				}
				// recreate returns the remote result or rethrows the exception raised on the
				// service side.
				return ((RemoteInvocationResult) messageConverter.fromMessage(response)).recreate();
			} finally {
				JmsUtils.closeMessageConsumer(consumer);
				// The consumer is closed first because JMS refuses to delete a temporary queue
				// that still has a receiver.
				replyTo.delete();
			}
		} finally {
			// Closing the session also closes the producer created on it.
			JmsUtils.closeSession(session);
		}
	}

	/**
	 * 参数上的@MessageProperty：对参数求jxpath，结果作为JMS属性
	 */
	private void setMessageProperties(Message request, Method method, Object[] args) throws JMSException {
		Annotation[][] parameterAnnotations = method.getParameterAnnotations();
		for (int i = 0; i < parameterAnnotations.length; i++) {
			for (Annotation annotation : parameterAnnotations[i]) {
				// @MessageProperties holds repeated @MessageProperty entries; a single
				// @MessageProperty is wrapped in a one-element array and any other annotation
				// yields none.
				MessageProperty[] messageProperties = annotation instanceof MessageProperties ? ((MessageProperties) annotation).value()
						: annotation instanceof MessageProperty ? new MessageProperty[] { (MessageProperty) annotation } : new MessageProperty[0];
				for (MessageProperty messageProperty : messageProperties) {
					Object value = args[i];
					// An empty jxpath uses the argument itself; otherwise a lenient context
					// returns null instead of failing when the path does not resolve, e.g.
					// "order/id" on an argument without an order property.
					if (messageProperty.jxpath().length() > 0) {
						JXPathContext context = JXPathContext.newContext(args[i]);
						context.setLenient(true);
						value = context.getValue(messageProperty.jxpath());
					}
					// JMS accepts only String and primitive wrapper values here and rejects other
					// objects with MessageFormatException.
					request.setObjectProperty(messageProperty.name(), value);
				}
			}
		}
	}

	public String toString() {
		return "MDP proxy of " + serviceInterface.getName() + " on " + queueName;
	}
}
