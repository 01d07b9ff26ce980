/*
 * Service contract for submitting an SMS request, marked asynchronous through MdpMethod.
 */
package steel.share.sms;

import steel.spring.mdp.annotation.MdpMethod;
import steel.spring.mdp.annotation.MdpService;

@MdpService(queueNames="steel.mdp.RequestQueue")
public interface SMSMTService {
    
    @MdpMethod(asynchronous = true)
    public void sendMT(SMSMTRequest request);
}
