/*
 * Declares sending one email described by a single request object.
 */
package steel.share.email;

public interface EmailService
{
  public void send(EmailRequest request);
}
