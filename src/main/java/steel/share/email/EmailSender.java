/*
 * Declares sending a message to a list of addresses, optionally with attachment entries and a
 * sender address.
 */
package steel.share.email;

import java.util.List;

public interface EmailSender
{
  public void send(List<String> emailList, String topic, String content);

  public void send(List<String> emailList, String topic, String content, List<String> attachmentList);

  public void send(List<String> emailList, String topic, String content, List<String> attachmentList, String from);
}
