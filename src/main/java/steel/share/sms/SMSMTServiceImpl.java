/*
 * Splits the request's comma-separated phone list and passes it, with the content, to the injected
 * SMSSender.
 */
package steel.share.sms;

import java.util.Arrays;
import java.util.List;

import steel.spring.mdp.annotation.MdpService;

@MdpService(serviceInterface="steel.share.sms.SMSMTService")
public class SMSMTServiceImpl implements SMSMTService {
    @Override
    public void sendMT(SMSMTRequest request) {
        String[] phones = request.getPhoneList().split(",");
        List<String> phoneList = Arrays.asList(phones);
        // Input made only of commas, such as ",,", splits to zero elements and skips sending; an
        // empty string still yields one empty number.
        if(!phoneList.isEmpty()) {
            smsSender.sender(phoneList, request.getContent());
        }
    }

    public SMSMTServiceImpl() {
    }
    
    private SMSSender smsSender;

    public SMSSender getSmsSender() {
        return smsSender;
    }

    public void setSmsSender(SMSSender smsSender) {
        this.smsSender = smsSender;
    }

}
