/*
 * Posts a request body over HTTPS using a client key store, a trust store and preemptive
 * username/password credentials. Each postRequest wraps its payload in a request entity and calls
 * postMethod. postMethod builds a fresh HttpClient, scopes the credentials to domainName and
 * sslPort, registers an https protocol backed by the two store resources, applies the timeout and
 * executes the POST. The caller then reads the status and body and releases the connection in
 * finally. All settings arrive through setters and must be set before the first request, because
 * the store resources are dereferenced on every call.
 */
package steel.share.https;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.contrib.ssl.AuthSSLProtocolSocketFactory;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.log4j.Logger;
import org.springframework.core.io.Resource;

import steel.base.AppRTException;

/**
 * <p>HTTPS Client</p>
 * <p>Used for sending requests via HTTPS with client certificate authentication.</p>
 */

public class HttpsClientBidAuthImpl implements HttpsClient {

	private Logger logger = Logger.getLogger(HttpsClientBidAuthImpl.class);
	/**
	 * Client key store; its URL and certPassword feed AuthSSLProtocolSocketFactory on each
	 * request.
	 */
	private Resource certFileName;
	private String certPassword;
	/**
	 * Trust store used to check the server certificate, opened with trustPassword.
	 */
	private Resource trustFileName;
	private String trustPassword;
	/**
	 * Host half of the AuthScope the credentials are bound to; they are offered only for this host
	 * and sslPort.
	 */
	private String domainName;
	/**
	 * Used both as the AuthScope port and as the default port of the registered https protocol.
	 */
	private int sslPort = 443;
	/**
	 * Sent as the username of the credentials, with merchantLoginKey as the password.
	 */
	private String merchantId;
	private String merchantLoginKey;

	// 超时时间,单位：秒
	private int timeout = 60;

	// 获取Post请求方法
	private PostMethod postMethod(String url, RequestEntity reqEntity)
			throws IOException {

		// A new client is built on every call, so credentials, protocol and timeout are applied
		// per request and nothing is reused between calls; its connection closes when released.
		HttpClient client = new HttpClient(new SimpleHttpConnectionManager(true));
		// Preemptively sends authentication informations
		client.getParams().setAuthenticationPreemptive(true);

		// 为http client设置用户名、密码
		client.getState().setCredentials(new AuthScope(domainName, sslPort),
				new UsernamePasswordCredentials(merchantId, merchantLoginKey));

		// SSL证书验证
		// 为apache的http client创建 AuthSSLProtocolSocketFactory 例程
		// 将密钥文件及信任库文件传递给AuthSSLProtocolSocketFactory
		Protocol authhttps = new Protocol("https",
				new AuthSSLProtocolSocketFactory(certFileName.getURL(),
						certPassword, trustFileName.getURL(), trustPassword),
				sslPort);

		// Registration is process-wide under the "https" scheme and replaces any earlier one, so
		// later HttpClient instances in the same JVM also resolve https URLs to this socket
		// factory.
		Protocol.registerProtocol("https", authhttps);

		// 超时时间
		client.getParams().setSoTimeout(timeout * 1000);

		PostMethod postMethod = new PostMethod(url);

		postMethod.setRequestEntity(reqEntity);
		// Blocks until the response arrives. The returned status is not used here, because callers
		// read it from the PostMethod, which still holds the open connection until released.
		client.executeMethod(postMethod);
		return postMethod;
	}

	/**
	 * 以字符串的形式发送请求
	 */
	@Override
	public int postRequest(String url, String req, String resp) {
		// Logs the whole request body at debug level.
		logger.debug("Req posting to [" + url + "]-[" + req + "]");
		PostMethod pm = null;
		try {
			pm = postMethod(url, new StringRequestEntity(req));

			resp = pm.getResponseBodyAsString();
			logger.debug("Req post to [" + url + "] success!");
			return pm.getStatusCode();
		} catch (Exception e) {
			logger.error("Error when post http request to [" + url + "]");
			// Any failure, including loading the stores, connecting or reading, is rethrown as
			// AppRTException carrying the cause. A non-2xx response is not an exception and comes
			// back as the status code.
			throw new AppRTException(e);
		} finally {
			if (pm != null) {
				// With SimpleHttpConnectionManager(true), releasing also closes the connection. pm
				// is null only when postMethod itself threw.
				pm.releaseConnection();
			}
		}
	}

	/**
	 * 以字节流的形式读取响应信息
	 */
	@Override
	public int postRequest(String url, byte[] req, byte[] resp) {
		// A null req throws NullPointerException here, before the try, so it is not wrapped in
		// AppRTException.
		logger.debug("Req posting to [" + url + "]-[" + new String(req) + "]");
		PostMethod pm = null;
		try {
			pm = postMethod(url, new ByteArrayRequestEntity(req));

			byte[] body = pm.getResponseBody();
			if (body != null && resp != null) {
				// Copies only as many bytes as fit. A 300-byte body into a 256-byte array loses
				// the last 44 bytes. A 100-byte body leaves resp[100..255] with its earlier
				// contents.
				System.arraycopy(body, 0, resp, 0, Math.min(body.length, resp.length));
			}
			logger.debug("Req post to [" + url + "] success!");
			return pm.getStatusCode();
		} catch (Exception e) {
			logger.error("Error when post http request to [" + url + "]");
			throw new AppRTException(e);
		} finally {
			if (pm != null) {
				pm.releaseConnection();
			}
		}
	}

	public Resource getCertFileName() {
		return certFileName;
	}

	public void setCertFileName(Resource certFileName) {
		this.certFileName = certFileName;
	}

	public Resource getTrustFileName() {
		return trustFileName;
	}

	public void setTrustFileName(Resource trustFileName) {
		this.trustFileName = trustFileName;
	}

	public int getTimeout() {
		return timeout;
	}

	/**
	 * Value is in seconds; postMethod multiplies it by 1000 for the socket timeout, so the default
	 * 60 becomes 60000 ms.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getCertPassword() {
		return certPassword;
	}

	public void setCertPassword(String certPassword) {
		this.certPassword = certPassword;
	}

	public String getTrustPassword() {
		return trustPassword;
	}

	public void setTrustPassword(String trustPassword) {
		this.trustPassword = trustPassword;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public int getSslPort() {
		return sslPort;
	}

	public void setSslPort(int sslPort) {
		this.sslPort = sslPort;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantLoginKey() {
		return merchantLoginKey;
	}

	public void setMerchantLoginKey(String merchantLoginKey) {
		this.merchantLoginKey = merchantLoginKey;
	}

}
