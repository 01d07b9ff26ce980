/*
 * Carries one short message and its recipients as plain strings, with all phone numbers in one
 * comma-separated string that a consumer must split. It has no behaviour beyond its accessors.
 */
package steel.share.sms;

import java.io.Serializable;

/**
 * A short message to send: phone numbers are comma-separated.
 */
public class SMSMTRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String phoneList;

    private String content;

    public String getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(String phoneList) {
        this.phoneList = phoneList;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
