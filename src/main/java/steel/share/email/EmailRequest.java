/*
 * Carries one outgoing e-mail as plain strings: recipients and attachment paths are each packed
 * into one comma-separated string, so whoever turns it into a send call must split them into lists
 * first. It has no behaviour beyond its accessors.
 */
package steel.share.email;

import java.io.Serializable;

/**
 * An e-mail to send: addresses and attachment file paths are comma-separated.
 */
public class EmailRequest implements Serializable {
  private static final long serialVersionUID = 1L;

  private String emailAddrListStr;

  private String topic;

  private String content;

  private String attachment;

  public String getEmailAddrListStr() {
    return this.emailAddrListStr;
  }

  public void setEmailAddrListStr(String emailAddrListStr) {
    this.emailAddrListStr = emailAddrListStr;
  }

  public String getTopic() {
    return this.topic;
  }

  public void setTopic(String topic) {
    this.topic = topic;
  }

  public String getContent() {
    return this.content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getAttachment() {
    return this.attachment;
  }

  public void setAttachment(String attachment) {
    this.attachment = attachment;
  }
}
