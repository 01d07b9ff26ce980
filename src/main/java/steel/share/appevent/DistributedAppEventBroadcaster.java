package steel.share.appevent;

import javax.jms.DeliveryMode;

import steel.spring.mdp.annotation.MdpMethod;
import steel.spring.mdp.annotation.MdpService;

/** 服务：发布分布式应用事件 */
@MdpService(queueNames = { "steel.mdp.broadcast.RequestQueue" })
public interface DistributedAppEventBroadcaster {
	/**
	 * 功能说明：发布分布式应用事件.
	 *
	 * @param distributedAppEvent 分布式应用事件
	 */
    @MdpMethod(asynchronous = true, deliveryMode = DeliveryMode.PERSISTENT)
	public void publishAppEvent(DistributedAppEvent distributedAppEvent);
}
