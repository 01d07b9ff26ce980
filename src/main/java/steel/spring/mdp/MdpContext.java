/*
 * Lazily builds and caches a per-JVM identifier made of the local host address, a dash and the
 * process id. If the local host cannot be resolved, a random number string is cached instead, cut
 * to at most 64 characters.
 */
package steel.spring.mdp;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class MdpContext {
	static Logger logger = Logger.getLogger(MdpContext.class);
	private static String mdpSystemIdentifier = null;
	
	/**
	 * 获得当前系统的唯一标识
	 * @return
	 */
	public static String getMdpSystemIdentifier(){
		if(mdpSystemIdentifier == null){
			try {
				mdpSystemIdentifier = InetAddress.getLocalHost().getHostAddress() + "-" + GetProcessIdUtil.getCurrentPid();
			} catch (UnknownHostException e) {
				mdpSystemIdentifier = String.valueOf(Math.random());
				if(mdpSystemIdentifier.length() > 64){
					mdpSystemIdentifier = mdpSystemIdentifier.substring(0, 64);
				}
				logger.error("fetch current host address meet error", e);
			}
		}
		
		return mdpSystemIdentifier;
	}
}
