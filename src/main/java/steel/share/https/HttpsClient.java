package steel.share.https;

/**
 * <p>HTTPS Client</p>
 * <p>Used for sending requests via HTTPS.</p>
 */
public interface HttpsClient {
    /**
     * Send message via trusted HTTPS.
     *
     * @param url Destination URL
     * @param message Request message
     * @param response Not filled in: a String cannot carry the response body back to the caller;
     *        the byte[] form copies the body into its array
     * @return HTTP Status code
     */
    int postRequest(String url, String message, String response);

    /**
     * Send message via trusted HTTPS.
     *
     * @param url Destination URL
     * @param message Request message
     * @param response Response message
     * @return HTTP Status code
     */
    int postRequest(String url, byte[] message, byte[] response);
}
