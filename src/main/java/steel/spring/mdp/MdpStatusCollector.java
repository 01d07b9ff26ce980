/*
 * Contract for producing an MdpHostStatus snapshot through the given JMS connection factory.
 */
package steel.spring.mdp;

import javax.jms.ConnectionFactory;

import steel.spring.mdp.status.MdpHostStatus;

public interface MdpStatusCollector {
	public MdpHostStatus getStatus(ConnectionFactory connectionFactory);
}
