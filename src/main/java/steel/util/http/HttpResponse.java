package steel.util.http;

/**
 * The result of HttpClientService.execute; the two-argument form fills a caller-made instance.
 */
public class HttpResponse {
    /**
     * 0 until set, since an int field defaults to zero.
     */
    private int statusCode;
    private String body;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
