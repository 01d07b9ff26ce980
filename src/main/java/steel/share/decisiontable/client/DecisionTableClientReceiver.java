/*
 * Message-driven entry point through which rule updates arrive on the
 * steel.mdp.decisiontable.ReceiveQueue queue.
 */
package steel.share.decisiontable.client;

import javax.jms.DeliveryMode;

import steel.spring.mdp.annotation.MdpMethod;
import steel.spring.mdp.annotation.MdpService;
import steel.spring.mdp.annotation.MessageProperties;
import steel.spring.mdp.annotation.MessageProperty;

@MdpService(queueNames = "steel.mdp.decisiontable.ReceiveQueue")
public interface DecisionTableClientReceiver
{
	/**
	 * Delivered asynchronously and with persistent delivery mode. The request's sourceId is copied
	 * into a message property named sourceId.
	 */
	@MdpMethod(asynchronous = true, deliveryMode = DeliveryMode.PERSISTENT)
	public void receiveUpdateRule(
			@MessageProperties({ @MessageProperty(name = "sourceId", jxpath = "sourceId") }) UpdateRuleRequest updateRuleRequest);
}
