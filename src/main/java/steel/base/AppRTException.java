package steel.base;

import java.text.MessageFormat;

/**
 * Unchecked application exception carrying an error code. The text set by setTextMessage (usually
 * resolved from the code by AppExceptionMessageService) replaces the original message.
 */
public class AppRTException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private String code;
    private Object[] args;
    private String textMessage;

    public AppRTException(String code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * The message is the pattern with its {0}-style placeholders filled from args.
     */
    public AppRTException(String code, String pattern, Object... args) {
        // MessageFormat treats a single quote as an escape, so a literal apostrophe in the pattern
        // must be written twice.
        super(MessageFormat.format(pattern, args));
        this.code = code;
        this.args = args;
    }

    public AppRTException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /**
     * With only a cause the code stays null and the message is the cause's toString.
     */
    public AppRTException(Throwable cause) {
        super(cause);
    }

    public String getCode() {
        return code;
    }

    public Object[] getArgs() {
        return args;
    }

    public void setTextMessage(String textMessage) {
        this.textMessage = textMessage;
    }

    /**
     * Returns the text message once set, otherwise the original message.
     */
    @Override
    public String getMessage() {
        return textMessage != null ? textMessage : super.getMessage();
    }
}
