/*
 * Serializable description of one listened queue: the queue name, the number of concurrent
 * consumers, a message selector string and the names of the service interfaces offered on it.
 * MdpHostStatus holds a list of these for each host process.
 */
package steel.spring.mdp.status;

import java.io.Serializable;
import java.util.List;

/**
 * 一个被监听的队列：消费者数、消息选择器和在该队列上提供的服务接口
 */
public class Incoming implements Serializable {
	private static final long serialVersionUID = 1L;

	private String queue;
	/**
	 * Stays 0 when never set, and no range is checked here.
	 */
	private int concurrentConsumers;
	private String msgSelector;
	private List<String> mdpServiceInterfaces;

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public int getConcurrentConsumers() {
		return concurrentConsumers;
	}

	public void setConcurrentConsumers(int concurrentConsumers) {
		this.concurrentConsumers = concurrentConsumers;
	}

	public String getMsgSelector() {
		return msgSelector;
	}

	public void setMsgSelector(String msgSelector) {
		this.msgSelector = msgSelector;
	}

	public List<String> getMdpServiceInterfaces() {
		return mdpServiceInterfaces;
	}

	public void setMdpServiceInterfaces(List<String> mdpServiceInterfaces) {
		this.mdpServiceInterfaces = mdpServiceInterfaces;
	}
}
