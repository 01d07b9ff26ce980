/*
 * Names of JMS string properties shared by MDP callers and exporters. The exporter reads the
 * invoker, interface, service name and timeout from each request, and writes the exporter property
 * onto every reply.
 */
package steel.spring.mdp;

public class MessageReservePropertyNames {
	/**
	 * mdp 接口名称
	 */
	public static final String MSB_MDP_SERVICE_INTERFACE = "MSBXMdpServiceInterface";
	
	/**
	 * mdp 服务名称
	 */
	public static final String MSB_MDP_SERVICE_NAME = "MSBXMdpServiceName";
	
	/**
	 * mdp 方法的超时时间
	 */
	public static final String MSB_MDP_METHOD_TIMEOUT = "MSBXMdpMethodTimeout";
	
	/**
	 * mdp 客户端的标识
	 */
	public static final String MSB_MDP_METHOD_INVOKER = "MSBXMdpMethodInvoker";	
	
	/**
	 * mdp 服务端方法执行器的标识
	 */
	public static final String MSB_MDP_METHOD_EXPORTER = "MSBXMdpMethodExporter";
}
