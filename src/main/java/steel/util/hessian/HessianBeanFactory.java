package steel.util.hessian;

import java.net.MalformedURLException;

/**
 * Hessian客户端远程调用对象生成工厂
 */
public class HessianBeanFactory <T> {

	//默认连接超时时间(毫秒)
	private final int DEFAULT_CONNECT_TIMEOUT = 5000;
	//默认读取超时时间(毫秒)
	private final int DEFAULT_READ_TIMEOUT = 10000;

	/**
	 * 获取远程服务接口
	 * @param clazz 远程接口类
	 * @param url 地址
	 * @param readTimeout 响应超时时间(毫秒)
	 * @param connectTimeout 连接超时时间(毫秒)
	 * @return 远程接口
	 * @throws MalformedURLException
	 * @throws ClassNotFoundException
	 */
	public T createBean(Class<T> clazz,String url,long readTimeout,long connectTimeout) throws MalformedURLException, ClassNotFoundException {
		// A new factory per call, so timeouts set here never leak into other proxies.
		HessianProxyFactoryEx factory = new HessianProxyFactoryEx();
		// Overloading is enabled so remote methods sharing a name are told apart by their
		// signature.
		factory.setOverloadEnabled(true);
		//设置连接超时时间。
		factory.setConnectTimeOut(connectTimeout);
		//设置读取超时时间(毫秒)
		factory.setReadTimeout(readTimeout);
		// create returns Object; the cast is unchecked but matches the clazz passed in.
		@SuppressWarnings("unchecked")
		T proxyObject = (T)factory.create(clazz, url);
		return proxyObject;
	}
	
	/**
	 * 获取远程服务接口
	 * @param clazz 远程接口类
	 * @param url 地址
	 * @param readTimeout 响应超时时间(毫秒)
	 * @return 远程接口
	 * @throws MalformedURLException
	 * @throws ClassNotFoundException
	 */
	public T createBean(Class<T> clazz,String url,long readTimeout) throws MalformedURLException, ClassNotFoundException {
		// Defaults are 5000 ms to connect and 10000 ms to read.
		return createBean(clazz, url, readTimeout, DEFAULT_CONNECT_TIMEOUT);
	}
	
	/**
	 * 获取远程服务接口
	 * @param clazz 远程接口类
	 * @param url 地址
	 * @return 远程接口
	 * @throws MalformedURLException
	 * @throws ClassNotFoundException
	 */
	public T createBean(Class<T> clazz,String url) throws MalformedURLException, ClassNotFoundException {
		return createBean(clazz, url, DEFAULT_READ_TIMEOUT);
	}
	
}
