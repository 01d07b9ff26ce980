package steel.share.https;

/**
 * Result of a {@link SimpleHttpsClient} call; no member of it is read anywhere yet.
 */
public class HttpSendResult {
}
