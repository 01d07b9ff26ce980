/*
 * Sends an application log entry as a text message through the injected SMS service. The phone
 * list is looked up in phoneMap by the entry's source. A null source, or a source with no mapping,
 * falls back to the "default" key, and the word "default" then replaces the source in the text.
 * The text is a fixed prefix, the numeric level code, the source label and the message, joined by
 * the separator.
 */
package steel.share.applog;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.share.sms.SMSMTRequest;
import steel.share.sms.SMSMTService;

/**
 * MAS日志服务接口SMSAppLogImpl 默认实现
 * 
 */
public class SMSAppLogImpl implements AppLogger {

    /**
     * 通过来源获取对应的手机号码的key
     */
    private static final String DEFAULT_SOURCE = "default";

    /**
     * Must be set before log is called and should hold a "default" key. Otherwise unmapped sources
     * get a null phone list.
     */
    private Map<String, String> phoneMap;

    private String separator = "-";

    private SMSMTService smsmtService;

    /**
     * {@inheritDoc}
     */
    @Override
    public void log(AppLog log) {
        StringBuilder sendContent = new StringBuilder();
        sendContent.append("Mas信息提示：");
        // The raw integer level goes in here, not a level name as in the email logger.
        sendContent.append(log.getLogLevel()).append(separator);
        SMSMTRequest request = new SMSMTRequest();

        if (log.getSource() != null) {
            if (phoneMap.get(log.getSource()) != null) {
                request.setPhoneList(phoneMap.get(log.getSource()));
                sendContent.append(log.getSource()).append(separator);
            } else {
                // The label says "default" and not the real source, so the text does not show
                // which source had no mapping.
                request.setPhoneList(phoneMap.get(DEFAULT_SOURCE));
                sendContent.append(DEFAULT_SOURCE).append(separator);
            }
        } else {
            request.setPhoneList(phoneMap.get(DEFAULT_SOURCE));
            sendContent.append(DEFAULT_SOURCE).append(separator);
        }
        sendContent.append(log.getMessage());
        request.setContent(sendContent.toString());
        smsmtService.sendMT(request);
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public Map<String, String> getPhoneMap() {
        return phoneMap;
    }

    public void setPhoneMap(Map<String, String> phoneMap) {
        this.phoneMap = phoneMap;
    }

    public SMSMTService getSmsmtService() {
        return smsmtService;
    }

    // ================================================================= inject

    @Autowired
    public void setSmsmtService(@Qualifier("mas.smsmt.remote.SMSMTService")
    SMSMTService smsmtService) {
        this.smsmtService = smsmtService;
    }
}
