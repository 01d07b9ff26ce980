/*
 * Contract for sending one text content to a list of phone numbers.
 */
package steel.share.sms;

import java.util.List;

public interface SMSSender {
    void sender(List<String> phones,String content);
}
