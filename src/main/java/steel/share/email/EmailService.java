package steel.share.email;

/**
 * Validates an EmailRequest and sends it.
 */
public abstract interface EmailService
{
  public abstract void send(EmailRequest request);
}
