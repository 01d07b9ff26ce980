package steel.share.https;

import java.util.Map;

/**
 * <p>HTTPS Simple Client</p>
 * <p>Used for sending requests via HTTPS.</p>
 */
public interface SimpleHttpsClient {
    /**
     * Send a POST request via HTTPS.
     *
     * @param url Destination URL
     * @param params Request parameters
     * @param connectTimeout Timeout
     * @return Send result
     */
    HttpSendResult postRequest(String url, Map<String, String> params, int connectTimeout);

    /**
     * Send a GET request via HTTPS.
     *
     * @param url Destination URL
     * @param params Request parameters
     * @param connectTimeout Timeout
     * @return Send result
     */
    HttpSendResult getRequest(String url, Map<String, String> params, int connectTimeout);

}
