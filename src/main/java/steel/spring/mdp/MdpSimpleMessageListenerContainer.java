/*
 * Extends Spring's SimpleMessageListenerContainer so that a JMS connection exception triggers a
 * full recovery. It first shuts down the current consumers, then keeps calling the parent's
 * recovery until the shared connection answers getClientID. Between attempts it sleeps
 * baseInterval milliseconds, which defaults to 15000. getDestinationName is overridden to log
 * failures and return null instead of throwing.
 */
package steel.spring.mdp;

import javax.jms.JMSException;

import org.springframework.jms.listener.SimpleMessageListenerContainer;

public class MdpSimpleMessageListenerContainer extends SimpleMessageListenerContainer {

	private boolean retryAllow = true;
	private long baseInterval = 15 * 1000;
	
	public long getBaseInterval() {
		return baseInterval;
	}

	public void setBaseInterval(long baseInterval) {
		this.baseInterval = baseInterval;
	}

	public boolean isRetryAllow() {
		return retryAllow;
	}

	public void setRetryAllow(boolean retryAllow) {
		this.retryAllow = retryAllow;
	}

	@Override
	public String getDestinationName() {
		String destinationName = null;
		try{
			destinationName = super.getDestinationName();
		}
		catch(Throwable t){
			logger.warn("try to release resources of [" + destinationName + "] failed.", t);
		}
		
		return destinationName;
	}

	@Override
	public void onException(JMSException jmsEx) {
		String destinationName = getDestinationName();
		logger.info("meet jms connection error, try to recover session of [" + destinationName + "].");
		
		try{
			// Releasing the old consumers first means the parent's recovery starts from a clean
			// state; a failure here is only logged.
			super.doShutdown();
		}
		catch(Throwable t){
			logger.warn("try to release resources of [" + destinationName + "] failed.", t);
		}
		
		boolean recovered = false;
		
		// The loop has no attempt limit: the exception-handling thread stays here until a recovery
		// succeeds.
		while(!recovered){
			try{
				super.onException(jmsEx);
				// getClientID throws once the connection is closed, so success here confirms that
				// the recovered connection is live.
				getSharedConnection().getClientID();
				recovered = true;
			}
			catch(Throwable t){
				logger.warn("recover session of [" + destinationName + "] failed, try to recover again.", t);
				try {
					Thread.sleep(this.baseInterval);
				} catch (InterruptedException iex) {
					// An interrupt is logged and the loop continues with the next attempt.
					logger.error("while sleeping, thread is interrupt.", iex);
				}
			}
		}
		
		logger.info("recover session of [" + destinationName + "] successfully.");
	}
	
}
