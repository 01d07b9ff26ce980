/*
 * Declares an HTTP client for sending XML or a parameter map by POST or GET and getting back a
 * String, with overloads that add a content type and connect and read timeouts, plus generic
 * request/response execution.
 */
package steel.util.http;

import java.util.Map;

public interface HttpClientService {	
	public String postXML(String url,String xml,String encoding);
	public String postXML(String url, String xml, String encoding, String contentType);
	public String getXML(String url, Map<String,String> params, String encoding);
	public String getXML(String url, Map<String,String> params, String encoding, String contentType);
	public String postXML(String url,String xml,String encoding, int connectTimeout, int readTimeout);
	public String postXML(String url, String xml, String encoding, String contentType, int connectTimeout, int readTimeout);
	public String getXML(String url, Map<String,String> params, String encoding, int connectTimeout, int readTimeout);
	public String getXML(String url, Map<String,String> params, String encoding, String contentType, int connectTimeout, int readTimeout);
	public HttpResponse execute(HttpRequest request);
	/**
	 * Takes the response object from the caller and returns nothing, unlike the overload above.
	 */
	public void execute(HttpRequest request,HttpResponse response);
}
