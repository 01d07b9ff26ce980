/*
 * Publishes Spring beans as Flex remoting destinations, where each entry of a service-name-to-bean
 * map becomes a destination serving that one bean. The map is filled either through
 * setBdsServiceMap or, with autoProxy on, by setResourceLoader scanning the parent application
 * context for classes marked with BdsService. Spring applies property setters, then
 * setResourceLoader, then afterPropertiesSet. So autoProxy must be set as a property for the scan
 * to run, and afterPropertiesSet builds destinations from whatever the map holds by then.
 */
package steel.web.flex;

import flex.messaging.FlexFactory;
import flex.messaging.MessageBroker;
import flex.messaging.services.RemotingService;
import flex.messaging.services.remoting.RemotingDestination;
import flex.messaging.services.remoting.adapters.JavaAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.io.ResourceLoader;
import org.springframework.util.Assert;
import org.springframework.web.context.support.XmlWebApplicationContext;

import steel.web.flex.annotation.BdsService;

/**
 *
 * 此处的BdsService是Flex服务	@see steel.web.flex.annotation.BdsService（一个为Spring服务的RemotingDestination的工厂）
 * 该类用来把Spring服务注册为Flex的RemotingDestination
 */
public class FlexRemotingServiceProxyExporter implements InitializingBean,ResourceLoaderAware {

	private static final Logger logger = Logger.getLogger(FlexRemotingServiceProxyExporter.class);

	private MessageBroker messageBroker;
	private boolean autoProxy = false;

	/**
	 * Keyed by Flex service name. A later bean with the same name replaces the earlier one, so two
	 * beans left with the empty default serviceName collapse into one entry.
	 */
	private Map<String, Object> bdsServiceMap = new HashMap<String, Object>();
	private List<RemotingDestination> rdList = new ArrayList<RemotingDestination>();	//为BdsService对象集合创建的所有RemotingDestination对象

	public void setMessageBroker(MessageBroker messageBroker) {
		this.messageBroker = messageBroker;
	}

	/**
	 * Fails before any destination is created when no broker was injected or the broker has no
	 * RemotingService.
	 */
	public void afterPropertiesSet() throws Exception {
		Assert.notNull(this.messageBroker,
				"The 'messageBroker' property is required.");

		RemotingService remotingService = (RemotingService) this.messageBroker
				.getServiceByType(RemotingService.class.getName());
		Assert.notNull(remotingService,
				"Could not find a proper RemotingService in the Flex MessageBroker.");

		for(String serviceId : bdsServiceMap.keySet()) {

			RemotingDestination destination = (RemotingDestination) remotingService
				.createDestination(serviceId);
			rdList.add(destination);
			// Each destination gets its own factory holding only its bean, so every remoting call
			// on this id reaches that single instance.
			FlexFactory factory = new FlexFactoryInstance(bdsServiceMap.get(serviceId));
	        destination.setFactory(factory);
	        destination.start();
			Assert
					.isInstanceOf(JavaAdapter.class, destination.getAdapter(),
							"Spring beans exported as a RemotingDestination require a JavaAdapter.");
		}
	}

	public void setResourceLoader(ResourceLoader resourceLoader) {
		// With autoProxy off, the map stays exactly as configured through setBdsServiceMap.
		if(!autoProxy)
			return ;

		// Scanning happens only inside a web context that has a parent; any other loader, or a
		// context without a parent, leaves the map unchanged.
		if(resourceLoader instanceof XmlWebApplicationContext && ((XmlWebApplicationContext)resourceLoader).getParent() != null){
			XmlWebApplicationContext context = ((XmlWebApplicationContext)resourceLoader);
			// Only the parent context's beans are scanned, so an annotated bean defined in this
			// web context itself is not exported. Abstract definitions are templates without a bean
			// and are left out.
			String[] names = context.getParent().getBeanNamesForType(Object.class, true, true);
			for(String name : names) {
				// The type is checked first: getBean on every name would create the parent's lazy beans.
				Class<?> type = context.getParent().getType(name);
				if(type == null || type.getAnnotation(BdsService.class) == null)
					continue;
				Object bean = context.getParent().getBean(name);
				// The annotation is read again from the instance's runtime class. Since BdsService
				// is not marked inherited, a bean whose runtime class is a subclass of the
				// annotated type is skipped here.
				BdsService bdsService = bean.getClass().getAnnotation(BdsService.class);
				if(bdsService != null) {
					bdsServiceMap.put(bdsService.serviceName(), bean);
					logger.info("Export bdsService: "+bdsService.serviceName());
				}
			}
		}
	}

	/**
	 *
	 * @param autoProxy 是否自动注册以@BdsService注解的Spring bean。如果要自己控制，例如指定serviceName，则设置为false，然后用bdsServiceMap属性指定。
	 */
	public void setAutoProxy(boolean autoProxy) {
		this.autoProxy = autoProxy;
	}

	/**
	 * 设置使用@BdsService标注的Spring Bean, key为BdsService对应的Flex服务名。
	 * 该属性的使用前需要设置autoProxy属性为false
	 * @param bdsServiceMap
	 */
	public void setBdsServiceMap(Map<String, Object> bdsServiceMap) {
		this.bdsServiceMap = bdsServiceMap;
	}

}
