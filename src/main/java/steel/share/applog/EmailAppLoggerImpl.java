/*
 * Turns one application log entry into an email and hands it to the email service. Recipients come
 * from the dictionary entry under the log's source. If that entry is missing, the dictionary's
 * DEFAULT entry is used, and failing that the configured fallback address. The body is time, level
 * name, source and message joined by the separator. The subject starts with a fixed prefix and
 * repeats level, source and message. Both services must be injected before log is called.
 */
package steel.share.applog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.share.dictview.DictViewService;
import steel.share.email.EmailRequest;
import steel.share.email.EmailService;
import steel.util.StringUtil;

/**
 * MAS日志服务接口EmailAppLoggerImpl 默认实现
 * 
 */
public class EmailAppLoggerImpl implements AppLogger {

    /**
     * Written into the body in place of the source when the entry has none.
     */
    private static final String DEFAULT_SOURCE_NAME = "unkown source";
    
    /**
     * 通过来源获取对应的邮件接收地址的key
     */
    private static final String DEFAULT_SOURCE_ID = "DEFAULT";

    private String separator = " ";
    
    private EmailService emailService;
    
    /**
     * 分配收件人邮箱失败，发送到默认邮箱
     */
    private String defaultEmailAddr = "applog-alerts@mail.example";
    
    private DictViewService dictViewService;

    /**
     * {@inheritDoc}
     */
    @Override
    public void log(AppLog log) {
        StringBuilder emailTopic = new StringBuilder();
        StringBuilder emailContent = new StringBuilder();
        emailContent.append(StringUtil.format("yyyy-MM-dd HH:mm:ss", log.getLogTime())).append(separator);
        emailContent.append(codeToLevelMessage(log.getLogLevel())).append(separator);

        EmailRequest request = new EmailRequest(); 
        // The dictionary is read twice here, once to test the address and once to use it.
        if (log.getSource() != null && getAddrFromDict(log.getSource()) != null) {
            request.setEmailAddrListStr(getAddrFromDict(log.getSource()));
            emailContent.append(log.getSource()).append(separator);
        } else {
            // Used both for a null source and for a source with no usable dictionary entry. In the
            // second case the real source name still goes into the body.
            String defaultEmailAddrCache = getAddrFromDict(DEFAULT_SOURCE_ID);
            request.setEmailAddrListStr(defaultEmailAddrCache == null ? defaultEmailAddr : defaultEmailAddrCache);
            if (log.getSource() == null) {
                emailContent.append(DEFAULT_SOURCE_NAME).append(separator);
            } else {
                emailContent.append(log.getSource()).append(separator);
            }
        }
        emailContent.append(log.getMessage());
        // The source is appended as it is, so a null source shows up as the text "null" in the
        // subject, unlike in the body.
        emailTopic.append("MAS AppLog : ").append(codeToLevelMessage(log.getLogLevel())).append(separator).append(log.getSource()).append(
                separator).append(log.getMessage());
        request.setTopic(emailTopic.toString());
        request.setContent(emailContent.toString());
        emailService.send(request);
    }
    
    /**
     * Returns null for a blank value or a value equal to the code itself, and the caller then
     * falls back to the defaults.
     */
    private String getAddrFromDict(String sourceId) {
        String emailAddr = dictViewService.getNameByCode("steel.email.applog.emailAddrs", sourceId);
        if (!StringUtil.isBlank(emailAddr) && !emailAddr.equals(sourceId)) {
            return emailAddr;
        } else {
            return null;
        }
    }
    
    
    /**
     * Codes other than the three known levels give an empty string, leaving an empty field between
     * two separators.
     */
    public String codeToLevelMessage(int code) {
        String level = "";
        switch (code) {
        case AppLogLevels.LOG_LEVEL_INFO:
            level = "INFO";
            break;
        case AppLogLevels.LOG_LEVEL_WARN:
            level = "WARNING";
            break;
        case AppLogLevels.LOG_LEVEL_ERROR:
            level = "ERROR";
            break;
        default:
            break;
        }
        return level;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }
    
    public void setDefaultEmailAddr(String defaultEmailAddr) {
        this.defaultEmailAddr = defaultEmailAddr;
    }

    public EmailService getEmailService() {
        return emailService;
    }

    // ================================================================= inject

    @Autowired
    public void setEmailService(@Qualifier("emailService")
    EmailService emailService) {
        this.emailService = emailService;
    }
    
    @Autowired
	public void setDictViewService(
			@Qualifier("dictViewService") DictViewService dictViewService) {
		this.dictViewService = dictViewService;
	}
}
