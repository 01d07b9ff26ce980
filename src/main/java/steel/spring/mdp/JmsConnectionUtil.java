/*
 * Static helper that treats a JMS connection as valid only when it is non-null and getClientID
 * returns without throwing. Any Throwable is printed and makes the result false.
 */
package steel.spring.mdp;

import javax.jms.Connection;

public class JmsConnectionUtil {
	/**
	 * The private constructor keeps this holder of static methods from being instantiated.
	 */
	private JmsConnectionUtil() {
		super();
	}
	
	/**
	 * 检测jms connection 是否有效
	 * @param jmsConnection
	 * @return
	 */
	public static boolean isConnectionValid(Connection jmsConnection) {
		boolean isConnAlive = false;
		
		if (jmsConnection == null) {
			return false;
		}
	
		try {
				jmsConnection.getClientID();// 该方法不会真正去连接MQ，只会在连接已经被关闭后抛出异常。
				isConnAlive = true;
		} catch (Throwable t) {
			t.printStackTrace();
		}
	
		return isConnAlive;
	}

}
