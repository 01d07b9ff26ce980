/*
 * Exposes a Spring service over JMS. Each incoming message is converted to a RemoteInvocation and
 * run against the proxy built in afterPropertiesSet. When the request names a reply destination,
 * the result is sent back as a non-persistent message carrying the request's correlation id and
 * priority. Requests without JMSReplyTo are one-way, so only a failed invocation gets logged.
 * Content that is not a RemoteInvocation is either dropped with a warning or rejected with
 * MessageFormatException, depending on ignoreInvalidRequests.
 */
package steel.spring.mdp;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageFormatException;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.jms.listener.SessionAwareMessageListener;
import org.springframework.jms.support.JmsUtils;
import org.springframework.jms.support.converter.MessageConverter;
import org.springframework.jms.support.converter.SimpleMessageConverter;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationBasedExporter;
import org.springframework.remoting.support.RemoteInvocationResult;

import steel.base.RuntimeContext;
import steel.util.StringUtil;

public class MdpInvokerServiceExporter
                                       extends
                                       RemoteInvocationBasedExporter
                                       implements
                                       SessionAwareMessageListener,
                                       InitializingBean {

	/**
	 * This field is never null, because the setter swaps a null argument for a new
	 * SimpleMessageConverter.
	 */
	private MessageConverter messageConverter = new SimpleMessageConverter();
	
	/**
	 * When true, invalid requests are logged and discarded. When false, they are thrown as
	 * MessageFormatException out of onMessage.
	 */
	private boolean ignoreInvalidRequests = true;

	/**
	 * The proxy is only assigned in afterPropertiesSet, so that method must run before the first
	 * message is handled.
	 */
	private Object proxy;
	/**
	 * When false, a reply's time-to-live is taken from the request's timeout property. When true,
	 * replies use the JMS default, which never expires.
	 */
	private boolean ignoreTimeout = false;
	
	/**
	 * This field is optional. When it is set, its source id is stamped on every reply.
	 */
	private RuntimeContext runtimeContext;
 
	public void setMessageConverter(MessageConverter messageConverter) {
		this.messageConverter = (messageConverter != null ? messageConverter : new SimpleMessageConverter());
	}

	public void setIgnoreInvalidRequests(boolean ignoreInvalidRequests) {
		this.ignoreInvalidRequests = ignoreInvalidRequests;
	}

	public void afterPropertiesSet() {
		this.proxy = getProxyForService();
	}

	/**
	 * A null invocation means the request was discarded as invalid, so nothing is invoked and no
	 * reply is written.
	 */
	public void onMessage(Message requestMessage, Session session) throws JMSException {
		RemoteInvocation invocation = readRemoteInvocation(requestMessage);
		if (invocation != null) {
			RemoteInvocationResult result = invokeAndCreateResult(invocation, this.proxy);
			writeRemoteInvocationResult(requestMessage, session, invocation, result);
		}
	}

	protected RemoteInvocation readRemoteInvocation(Message requestMessage) throws JMSException {
		// The converter may yield any object; only a RemoteInvocation is accepted, and everything
		// else goes to onInvalidRequest.
		Object content = this.messageConverter.fromMessage(requestMessage);
		if (content instanceof RemoteInvocation) {
			RemoteInvocation ri = (RemoteInvocation) content;

			if (logger.isDebugEnabled()) {
				logger.debug(String.format("Read remote invaction, invoker=%s, serviceInterface=%s, serviceName=%s, method=%s", 
						requestMessage.getStringProperty(MessageReservePropertyNames.MSB_MDP_METHOD_INVOKER),
						requestMessage.getStringProperty(MessageReservePropertyNames.MSB_MDP_SERVICE_INTERFACE),
						requestMessage.getStringProperty(MessageReservePropertyNames.MSB_MDP_SERVICE_NAME),
						ri.getMethodName()
						));
			}
			
			return ri;
		} else {
			return onInvalidRequest(requestMessage);
		}
	}

	protected void writeRemoteInvocationResult(
			Message requestMessage, Session session, RemoteInvocation invocation, RemoteInvocationResult result)
			throws JMSException {

		// With no reply destination, nobody waits for the result, so it is dropped after logging
		// any exception.
		if (requestMessage.getJMSReplyTo() == null) {
			// requestMessage is one-way
			if (result.getException() != null) {
				logger.error("Error occurred when invoking async mdp method, errorMessage=" + result.getException().getMessage(), result.getException());
			}
			return;
		}
		Message response = createResponseMessage(requestMessage, session, result);
		MessageProducer producer = session.createProducer(requestMessage.getJMSReplyTo());
		// The timeout property is read even when ignoreTimeout is set. It is used as milliseconds
		// of time-to-live, so a value of 30000 lets the broker expire an unconsumed reply after 30
		// seconds.
		long timeout = requestMessage.getLongProperty(MessageReservePropertyNames.MSB_MDP_METHOD_TIMEOUT);
		try {
			if(!this.ignoreTimeout){
				producer.send(response, DeliveryMode.NON_PERSISTENT, requestMessage.getJMSPriority(), timeout);
			}
			else{
				producer.send(response, DeliveryMode.NON_PERSISTENT, requestMessage.getJMSPriority(), Message.DEFAULT_TIME_TO_LIVE);
			}
		}
		finally {
			// The producer is closed whether or not the send succeeded, so no producer leaks per
			// request.
			JmsUtils.closeMessageProducer(producer);
		}
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Write remote invocation result, invoker=%s, serviceInterface=%s, serviceName=%s, method=%s, isExceptionOccurred=%s", 
					requestMessage.getStringProperty(MessageReservePropertyNames.MSB_MDP_METHOD_INVOKER),
					requestMessage.getStringProperty(MessageReservePropertyNames.MSB_MDP_SERVICE_INTERFACE),
					requestMessage.getStringProperty(MessageReservePropertyNames.MSB_MDP_SERVICE_NAME),
					invocation.getMethodName(),
					result.getException() != null
					));
			}
		}
	
	protected Message createResponseMessage(Message requestMessage, Session session, RemoteInvocationResult result)
                                                                                                                           throws JMSException {

		// Copying the correlation id lets the caller match this reply to its pending request.
		Message response = this.messageConverter.toMessage(result, session);
		response.setJMSCorrelationID(requestMessage.getJMSCorrelationID());
		
		if(this.runtimeContext != null){
			// An empty source id is replaced with "Unknown", so the exporter property is always
			// present when a runtime context is configured.
			response.setStringProperty(MessageReservePropertyNames.MSB_MDP_METHOD_EXPORTER, StringUtil.defaultStringIfEmpty(runtimeContext.getSourceId(), "Unknown"));
		}
		
		return response;
	}

	/**
	 * Returns null (discard) or throws, according to ignoreInvalidRequests.
	 */
	protected RemoteInvocation onInvalidRequest(Message requestMessage) throws JMSException {
		if (this.ignoreInvalidRequests) {
			if (logger.isWarnEnabled()) {
				logger.warn("Invalid request message will be discarded: " + requestMessage);
			}
			return null;
		} else {
			throw new MessageFormatException("Invalid request message: " + requestMessage);
		}
	}

	public boolean isIgnoreTimeout() {
		return ignoreTimeout;
	}

	public void setIgnoreTimeout(boolean ignoreTimeout) {
		this.ignoreTimeout = ignoreTimeout;
	}

	public void setRuntimeContext(RuntimeContext runtimeContext) {
		this.runtimeContext = runtimeContext;
	}
}
