/*
 * Wires MDP services into a Spring context in three roles. As a bean post-processor it injects JMS
 * proxies into @Mdpwired setters before initialization, and after initialization exports beans
 * whose class carries @MdpService: it creates an exporter, records the interface under each of its
 * queues and rebuilds that queue's listener container at once. As a lifecycle bean, start hands
 * the runtime context to every exporter, opens containers on queues that lack one and starts a
 * topic listener answering "getStatus"; stop destroys all containers. Incoming requests reach
 * onMessage, which dispatches by interface name, while client proxies share one connection guarded
 * by a separate lock.
 */
package steel.spring.mdp;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.SmartLifecycle;
import org.springframework.jms.listener.SessionAwareMessageListener;
import org.springframework.jms.listener.SimpleMessageListenerContainer;
import org.springframework.jms.support.JmsUtils;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;

import steel.base.QueueNames;
import steel.base.RuntimeContext;
import steel.spring.mdp.annotation.MdpService;
import steel.spring.mdp.annotation.Mdpwired;
import steel.spring.mdp.annotation.UnknownClass;
import steel.spring.mdp.status.Incoming;
import steel.spring.mdp.status.MdpHostStatus;

/**
 * 读取MDP注解：
 * 类上有@MdpService的bean初始化后即在其服务接口的各个队列上导出（每个队列一个监听容器，选择器只收本进程导出的接口（及messageSelectors给该队列另加的条件），
 * 请求按MSBXMdpServiceInterface交给对应的MdpInvokerServiceExporter）；
 * 有@Mdpwired的setter得到参数接口的JMS代理；
 * 在主题steel.MdpStatusTopic上回答"getStatus"。
 */
public class MdpServiceRegistrar implements BeanPostProcessor, BeanFactoryAware, SmartLifecycle, DisposableBean,
		MdpStatusCollector, SessionAwareMessageListener<Message> {
	static Logger logger = Logger.getLogger(MdpServiceRegistrar.class);

	private ConnectionFactory connectionFactory;
	private BeanFactory beanFactory;
	/**
	 * Nothing in this class changes it, so every queue container runs one consumer.
	 */
	private int concurrentConsumers = 1;

	// 接口名 -> 导出器；队列名 -> 在该队列上导出的接口名
	private Map<String, MdpInvokerServiceExporter> exporters = new ConcurrentHashMap<String, MdpInvokerServiceExporter>();
	/**
	 * Keeps the order in which queues were first seen, which start follows when reopening
	 * containers.
	 */
	private Map<String, List<String>> queueInterfaces = new LinkedHashMap<String, List<String>>();
	// 队列名 -> 该队列上另加的选择器（与接口选择器相与）
	private Map<String, String> messageSelectors = new HashMap<String, String>();

	// 队列名 -> 监听容器
	private Map<String, MdpSimpleMessageListenerContainer> containers = new ConcurrentHashMap<String, MdpSimpleMessageListenerContainer>();
	/**
	 * Built anew in each start; stop destroys it but keeps the reference.
	 */
	private SimpleMessageListenerContainer statusContainer;
	private boolean running;

	// 客户端代理共用的连接（自有的锁：监听线程里的调用不必等容器的启停）
	private Connection clientConnection;
	private final Object clientConnectionMonitor = new Object();

	public void setConnectionFactory(ConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	public void setMessageSelectors(Map<String, String> messageSelectors) {
		this.messageSelectors = messageSelectors;
	}

	public void setBeanFactory(BeanFactory beanFactory) {
		this.beanFactory = beanFactory;
	}

	public Object postProcessBeforeInitialization(Object bean, String beanName) {
		for (Method method : ClassUtils.getUserClass(bean).getMethods()) {
			Mdpwired mdpwired = method.getAnnotation(Mdpwired.class);
			if (mdpwired != null) {
				// An @Mdpwired method must take the service interface as its first parameter.
				Class<?> serviceInterface = method.getParameterTypes()[0];
				// Without an explicit queue name the first queue of the interface's @MdpService is
				// used, e.g. queueNames {"", "q2"} gives QueueNames.STEEL_MDP_REQUEST.
				String queueName = StringUtils.hasLength(mdpwired.queueName()) ? mdpwired.queueName() : getQueueNames(serviceInterface)[0];
				// The setter is called at once with a new JDK proxy; each injection gets its own
				// handler, and all of them share this registrar's client connection.
				ReflectionUtils.invokeMethod(method, bean, Proxy.newProxyInstance(serviceInterface.getClassLoader(),
						new Class<?>[] { serviceInterface }, new MdpInvocationHandler(this, serviceInterface, queueName)));
			}
		}
		return bean;
	}

	public Object postProcessAfterInitialization(Object bean, String beanName) {
		// getTargetClass looks through AOP proxies and getUserClass through generated subclasses,
		// so @MdpService is read from the bean's own class while the exporter still wraps the bean
		// as given.
		Class<?> beanClass = ClassUtils.getUserClass(AopUtils.getTargetClass(bean));
		MdpService mdpService = beanClass.getAnnotation(MdpService.class);
		if (mdpService != null) {
			Class<?> serviceInterface = mdpService.serviceInterfaceClass();
			// UnknownClass means no class literal was given, so the interface is resolved by its
			// name in serviceInterface with the bean's class loader.
			if (serviceInterface == UnknownClass.class) {
				serviceInterface = ClassUtils.resolveClassName(mdpService.serviceInterface(), beanClass.getClassLoader());
			}
			MdpInvokerServiceExporter exporter = new MdpInvokerServiceExporter();
			exporter.setService(bean);
			exporter.setServiceInterface(serviceInterface);
			exporter.afterPropertiesSet();
			// A second bean exporting the same interface replaces the first exporter, and the
			// interface name is then listed twice for its queues.
			exporters.put(serviceInterface.getName(), exporter);
			String[] queueNames = getQueueNames(serviceInterface);
			for (String queueName : queueNames) {
				if (!queueInterfaces.containsKey(queueName)) {
					queueInterfaces.put(queueName, new ArrayList<String>());
				}
				queueInterfaces.get(queueName).add(serviceInterface.getName());
				// Each queue is listened on during context refresh, before start runs, so the
				// service can be called while the context is still starting; listen rebuilds the
				// container so its selector includes this interface.
				listen(queueName);
			}
			logger.info("export mdp service [" + beanName + "] as " + serviceInterface.getName() + " on " + StringUtils.arrayToCommaDelimitedString(queueNames));
		}
		return bean;
	}

	/**
	 * 接口上@MdpService的队列名，""为缺省请求队列
	 */
	static String[] getQueueNames(Class<?> serviceInterface) {
		MdpService mdpService = serviceInterface.getAnnotation(MdpService.class);
		// An interface without @MdpService gets only the default queue; the loop below writes into
		// a clone, not the annotation's array.
		String[] queueNames = (mdpService != null ? mdpService.queueNames() : new String[] { "" }).clone();
		for (int i = 0; i < queueNames.length; i++) {
			if (queueNames[i].length() == 0) {
				// e.g. {"", "orders"} becomes {QueueNames.STEEL_MDP_REQUEST, "orders"}.
				queueNames[i] = QueueNames.STEEL_MDP_REQUEST;
			}
		}
		return queueNames;
	}

	/**
	 * 导出后立即在队列上监听（上下文启动中的调用也能得到服务），选择器含该队列上所有已导出的接口
	 */
	private synchronized void listen(String queueName) {
		// The old container is destroyed before the new one starts, so for a moment no consumer
		// reads the queue.
		MdpSimpleMessageListenerContainer container = containers.remove(queueName);
		if (container != null) {
			container.destroy();
		}
		container = new MdpSimpleMessageListenerContainer();
		container.setConnectionFactory(connectionFactory);
		container.setDestinationName(queueName);
		// e.g. interfaces a.A and b.B with extra selector "region = 'x'" give
		// MSB_MDP_SERVICE_INTERFACE IN ('a.A','b.B') AND (region = 'x'); without an extra selector
		// only the IN part is used.
		container.setMessageSelector(MessageReservePropertyNames.MSB_MDP_SERVICE_INTERFACE + " IN ('"
				+ StringUtils.collectionToDelimitedString(queueInterfaces.get(queueName), "','") + "')"
				+ (messageSelectors.containsKey(queueName) ? " AND (" + messageSelectors.get(queueName) + ")" : ""));
		container.setConcurrentConsumers(concurrentConsumers);
		// Every queue container shares this registrar as its listener, and onMessage does the
		// dispatch.
		container.setMessageListener(this);
		container.afterPropertiesSet();
		container.start();
		containers.put(queueName, container);
	}

	public synchronized void start() {
		// The runtime context is optional; exporters get null when the bean factory has no bean
		// named "runtimeContext".
		RuntimeContext runtimeContext = beanFactory.containsBean("runtimeContext") ? beanFactory.getBean("runtimeContext", RuntimeContext.class) : null;
		for (MdpInvokerServiceExporter exporter : exporters.values()) {
			exporter.setRuntimeContext(runtimeContext);
		}
		// Only queues without a container get one, such as those emptied by an earlier stop;
		// containers opened during refresh are kept.
		for (String queueName : queueInterfaces.keySet()) {
			if (!containers.containsKey(queueName)) {
				listen(queueName);
			}
		}

		statusContainer = new SimpleMessageListenerContainer();
		statusContainer.setConnectionFactory(connectionFactory);
		statusContainer.setPubSubDomain(true);
		statusContainer.setDestinationName(QueueNames.MDP_STATUS);
		statusContainer.setMessageListener(new SessionAwareMessageListener<Message>() {
			public void onMessage(Message message, Session session) throws JMSException {
				// Anything other than a TextMessage reading exactly "getStatus" is ignored; the
				// status object is sent to the request's JMSReplyTo.
				if (message instanceof TextMessage && "getStatus".equals(((TextMessage) message).getText())) {
					MessageProducer producer = session.createProducer(message.getJMSReplyTo());
					try {
						// Passing this registrar's factory limits the report to containers built
						// on it.
						producer.send(session.createObjectMessage(getStatus(connectionFactory)));
					} finally {
						JmsUtils.closeMessageProducer(producer);
					}
				}
			}
		});
		statusContainer.afterPropertiesSet();
		statusContainer.start();
		running = true;
	}

	/**
	 * 把请求交给它所指服务接口的导出器
	 */
	public void onMessage(Message message, Session session) throws JMSException {
		// Each container's selector admits only interface names registered for its queue, which is
		// what lets this lookup find an exporter.
		exporters.get(message.getStringProperty(MessageReservePropertyNames.MSB_MDP_SERVICE_INTERFACE)).onMessage(message, session);
	}

	public MdpHostStatus getStatus(ConnectionFactory connectionFactory) {
		MdpHostStatus status = new MdpHostStatus();
		try {
			InetAddress localHost = InetAddress.getLocalHost();
			status.setHost(localHost.getHostName());
			status.setIp(localHost.getHostAddress());
		} catch (UnknownHostException e) {
			// A local host name that cannot be resolved makes the status request fail with
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
		status.setPid(GetProcessIdUtil.getCurrentPid());
		List<Incoming> incomings = new ArrayList<Incoming>();
		for (MdpSimpleMessageListenerContainer container : containers.values()) {
			// containers is a ConcurrentHashMap, so this loop may run while listen replaces a
			// container.
			if (container.getConnectionFactory() == connectionFactory) {
				Incoming incoming = new Incoming();
				incoming.setQueue(container.getDestinationName());
				incoming.setConcurrentConsumers(concurrentConsumers);
				incoming.setMsgSelector(container.getMessageSelector());
				// A copy, so the reported list does not change with later exports.
				incoming.setMdpServiceInterfaces(new ArrayList<String>(queueInterfaces.get(container.getDestinationName())));
				incomings.add(incoming);
			}
		}
		status.setIncomings(incomings);
		return status;
	}

	/**
	 * 客户端代理共用的连接，失效后重建
	 */
	Connection getConnection() throws JMSException {
		synchronized (clientConnectionMonitor) {
			// Whenever JmsConnectionUtil.isConnectionValid rejects the current connection a new
			// one is created and started; without start, consumers on reply queues would receive
			// nothing.
			if (!JmsConnectionUtil.isConnectionValid(clientConnection)) {
				clientConnection = connectionFactory.createConnection();
				clientConnection.start();
			}
			return clientConnection;
		}
	}

	public synchronized void stop() {
		// Containers are destroyed rather than stopped and the map is cleared, so the next start
		// rebuilds them through listen.
		for (MdpSimpleMessageListenerContainer container : containers.values()) {
			container.destroy();
		}
		containers.clear();
		if (statusContainer != null) {
			statusContainer.destroy();
		}
		running = false;
	}

	public void stop(Runnable callback) {
		stop();
		// The callback runs only after the synchronous stop, as SmartLifecycle expects.
		callback.run();
	}

	public synchronized boolean isRunning() {
		return running;
	}

	public boolean isAutoStartup() {
		return true;
	}

	public int getPhase() {
		// The highest phase makes this bean start last and stop first among lifecycle beans.
		return Integer.MAX_VALUE;
	}

	public void destroy() {
		synchronized (clientConnectionMonitor) {
			// Only the client connection is closed here; the listener containers are torn down by
			// stop.
			JmsUtils.closeConnection(clientConnection);
		}
	}
}
