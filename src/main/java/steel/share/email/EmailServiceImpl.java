/*
 * Checks an email request, splits its comma-separated addresses and attachments into lists and
 * passes them to the injected EmailSender without a sender address.
 */
package steel.share.email;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class EmailServiceImpl
  implements EmailService
{
  private EmailSender emailSender;

  public void send(EmailRequest request)
  {
    // Address list, topic and content must each be non-null and non-empty, otherwise a
    // RuntimeException stops the send.
    if ((request.getEmailAddrListStr() == null) || (request.getEmailAddrListStr().equals("")))
      throw new RuntimeException("Email address list is empty.");

    if ((request.getTopic() == null) || (request.getTopic().equals("")))
      throw new RuntimeException("Email topic is empty.");

    if ((request.getContent() == null) || (request.getContent().equals("")))
      throw new RuntimeException("Email content is empty.");

    String[] addresses = request.getEmailAddrListStr().split(",");
    List<String> emailList = Arrays.asList(addresses);
    List<String> attachmentList = null;
    // A null attachment string leaves the list null; an empty one becomes a one-element list
    // holding "".
    if (request.getAttachment() != null) {
      attachmentList = Arrays.asList(request.getAttachment().split(","));
    }
    this.emailSender.send(emailList, request.getTopic(), request.getContent(), attachmentList);
  }

  @Autowired
  public void setEmailSender(@Qualifier("emailSender")
		EmailSender emailSender) {
    this.emailSender = emailSender;
  }

  public EmailSender getEmailSender() {
    return this.emailSender;
  }
}
