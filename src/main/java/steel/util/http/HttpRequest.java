/*
 * Mutable bean describing one HTTP call: target URL, method, form parameters, a raw body and the
 * character encoding. Nothing is validated or defaulted here, so null fields reach whatever reads
 * the request.
 */
package steel.util.http;

import java.util.Map;

/**
 * An HTTP request for HttpClientService.execute.
 */
public class HttpRequest {
    private String url;
    private String method;
    /**
     * Name/value pairs; the map is stored by reference, so later changes to it are seen here.
     */
    private Map<String, String> params;
    private String body;
    private String encoding;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * GET or POST.
     */
    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
