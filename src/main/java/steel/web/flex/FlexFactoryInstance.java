package steel.web.flex;

import flex.messaging.FactoryInstance;
import flex.messaging.FlexFactory;
import flex.messaging.config.ConfigMap;

/**
 * FlexFactory that always hands out the single bean it was created with.
 */
public class FlexFactoryInstance implements FlexFactory {

	private Object bean;

	/**
	 * Every destination built by this factory hands out this one instance, so the bean is shared
	 * across all Flex calls.
	 */
	public FlexFactoryInstance(Object bean) {
		super();
		this.bean = bean;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * flex.messaging.FlexFactory#createFactoryInstance(java.lang.String,
	 * flex.messaging.config.ConfigMap)
	 */
	public FactoryInstance createFactoryInstance(String id,
			ConfigMap properties) {
		return new ServiceFactoryInstance(this, id, properties);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * flex.messaging.FlexFactory#initialize(java.lang.String, flex.messaging
	 * .config.ConfigMap)
	 */
	public void initialize(String id, ConfigMap configMap) {
		// Ignore..
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * flex.messaging.FlexFactory#lookup(flex.messaging.FactoryInstance)
	 */
	public Object lookup(FactoryInstance instanceInfo) {
		// Lookups go through ServiceFactoryInstance.lookup instead, which returns the bean
		// directly.
		throw new UnsupportedOperationException("FlexFactory.lookup");
	}

	/**
	 * Non-static inner class so lookup can reach the enclosing factory's bean.
	 */
	public final class ServiceFactoryInstance extends FactoryInstance {
		public ServiceFactoryInstance(FlexFactory factory, String id,
				ConfigMap properties) {
			super(factory, id, properties);
		}

		public Object lookup() {
			return bean;
		}
	}
}
