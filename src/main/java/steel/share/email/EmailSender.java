package steel.share.email;

import java.util.List;

/**
 * Sends one message to every address in the list, optionally with attachments and an explicit
 * sender.
 */
public abstract interface EmailSender
{
  public abstract void send(List<String> emailList, String topic, String content);

  public abstract void send(List<String> emailList, String topic, String content, List<String> attachmentList);

  public abstract void send(List<String> emailList, String topic, String content, List<String> attachmentList, String from);
}
