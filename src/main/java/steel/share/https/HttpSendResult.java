package steel.share.https;

/**
 * Result type named by SimpleHttpsClient; nothing reads its members.
 */
public class HttpSendResult {

}
