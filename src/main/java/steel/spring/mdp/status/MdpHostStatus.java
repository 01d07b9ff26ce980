/*
 * Serializable status snapshot of one host process: host name, IP, process id and the Incoming
 * queues it listens on. The incomings list is stored and returned as given, without a copy.
 */
package steel.spring.mdp.status;

import java.io.Serializable;
import java.util.List;

/**
 * 一个主机（进程）上MDP的状态：主机、IP、进程号和它监听的各个队列
 */
public class MdpHostStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	private String host;
	private String ip;
	private long pid;
	private List<Incoming> incomings;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public List<Incoming> getIncomings() {
		return incomings;
	}

	public void setIncomings(List<Incoming> incomings) {
		this.incomings = incomings;
	}
}
