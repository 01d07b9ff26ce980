/*
 * Builds one MIME message per call through a JavaMailSender and sends it, with every address in
 * the list on the To line of that single message. The shorter send overloads pass the configured
 * from address to the five-argument one, and the three-argument one also passes no attachments.
 */
package steel.share.email;

import java.io.File;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.springframework.core.io.FileSystemResource;
import org.springframework.mail.MailSendException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;

/**
 * EmailSender through JavaMail: one message to all addresses, attachments read from file paths.
 */
public class EmailSenderImpl implements EmailSender {

  private static final String ENCODING = "UTF-8";

  private JavaMailSender mailSender;

  /** sender address used when none is given */
  private String from;

  public void send(List<String> emailList, String topic, String content) {
    send(emailList, topic, content, null, from);
  }

  public void send(List<String> emailList, String topic, String content, List<String> attachmentList) {
    send(emailList, topic, content, attachmentList, from);
  }

  public void send(List<String> emailList, String topic, String content, List<String> attachmentList, String from) {
    MimeMessage msg = mailSender.createMimeMessage();
    try {
      // Multipart mode is on only when attachmentList is non-null, which addAttachment needs; an
      // empty list still produces a multipart message.
      MimeMessageHelper helper = new MimeMessageHelper(msg, attachmentList != null, ENCODING);
      helper.setFrom(from);
      helper.setTo(emailList.toArray(new String[emailList.size()]));
      helper.setSubject(topic);
      helper.setText(content);
      if (attachmentList != null) {
        for (String attachment : attachmentList) {
          File file = new File(attachment);
          // The attachment is named by the last element of its path, e.g. "/tmp/out/report.xls" is
          // attached as "report.xls".
          helper.addAttachment(file.getName(), new FileSystemResource(file));
        }
      }
    } catch (MessagingException e) {
      // Errors while building the message become Spring's unchecked MailSendException; errors
      // while sending come from mailSender.send itself.
      throw new MailSendException("Can not build the email [" + topic + "].", e);
    }
    mailSender.send(msg);
  }

  public JavaMailSender getMailSender() {
    return this.mailSender;
  }

  public void setMailSender(JavaMailSender mailSender) {
    this.mailSender = mailSender;
  }

  public String getFrom() {
    return this.from;
  }

  public void setFrom(String from) {
    this.from = from;
  }
}
