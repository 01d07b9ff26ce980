/*
 * Starts a local HTTPS server that requires a client certificate, and checks the Spring-configured
 * HttpsClient against it: posts carry the client certificate and a Basic Authorization header, the
 * response body reaches the caller's array, no connection stays open, and a client without a key
 * is refused. startServer also sets the steel.https.* system properties; JUnit runs it before the
 * runner creates the first test instance and loads the Spring context. Each request the server
 * answers is recorded as one line in received, which the tests compare against.
 */
package steel.share.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.io.ClassPathResource;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import steel.base.AppRTException;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml" })
public class HttpsClientBidAuthImplTest {

	// One password opens every key store used here, for both server and client.
	private static final String PWD = "steelpw";

	private static HttpsServer server;
	// Filled in only after the server has started, because the port is chosen at bind time.
	private static String url;
	/** one line per request the server answered: client certificate, Authorization header, body */
	private static final List<String> received = new ArrayList<String>();

	@Autowired
	@Qualifier("httpsClient")
	private HttpsClient httpsClient;

	@BeforeClass
	public static void startServer() throws Exception {
		// server key and the client certificate it trusts
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		// The same store gives the server its key and serves as its trust store.
		try (InputStream in = HttpsClientBidAuthImplTest.class.getResourceAsStream("server.p12")) {
			keyStore.load(in, PWD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, PWD.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keyStore);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

		// Port 0 lets the system choose a free port; a backlog of 0 leaves the queue length to the
		// system default.
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
			@Override
			public void configure(HttpsParameters params) {
				SSLParameters sslParams = getSSLContext().getDefaultSSLParameters();
				// Requiring client authentication makes the handshake fail for a client with no
				// certificate, which postWithoutClientCertificateIsRefused depends on.
				sslParams.setNeedClientAuth(true);
				params.setSSLParameters(sslParams);
			}
		});
		server.createContext("/pay", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				byte[] buf = new byte[1024];
				// The loop stops when read returns 0 or -1, so the whole body is collected before
				// it is recorded.
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
			}
			// The handler runs on server threads while the tests read and clear the list, so
			// additions are synchronized.
			synchronized (received) {
				// The peer principal is the subject of the client certificate, for example
				// CN=steel-client as asserted below.
				received.add(((HttpsExchange) exchange).getSSLSession().getPeerPrincipal().getName() + "|"
						+ exchange.getRequestHeaders().getFirst("Authorization") + "|" + body.toString("UTF-8"));
			}
			byte[] answer = "accepted".getBytes(StandardCharsets.UTF_8);
			// The declared length equals the 8 bytes of the answer, the count
			// responseBodyReachesCallersArray reads back.
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		int port = server.getAddress().getPort();
		url = "https://127.0.0.1:" + port + "/pay";

		// These point the client at this server's chosen port and give it its key store, trust
		// store and merchant credentials.
		System.setProperty("steel.https.domainName", "127.0.0.1");
		System.setProperty("steel.https.sslPort", String.valueOf(port));
		System.setProperty("steel.https.timeout", "10");
		System.setProperty("steel.https.certFile", "classpath:steel/share/clientcert/client.p12");
		System.setProperty("steel.https.certPassword", PWD);
		System.setProperty("steel.https.trustFile", "classpath:steel/share/clientcert/client.p12");
		System.setProperty("steel.https.trustPassword", PWD);
		System.setProperty("steel.https.merchantId", "m1001");
		System.setProperty("steel.https.merchantLoginKey", "secret");
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Test
	public void postWithClientCertificateIsAccepted() {
		// The expected header is "Basic " followed by Base64 of the merchant id and login key
		// joined by a colon, the same values set in startServer.
		String basic = "Basic " + Base64.getEncoder().encodeToString("m1001:secret".getBytes(StandardCharsets.UTF_8));
		received.clear();

		// The casts pick the two postRequest overloads, one taking a String body and one a byte
		// array, each with no response target; both must return 200.
		assertEquals(200, httpsClient.postRequest(url, "amount=100", (String) null));
		assertEquals(200, httpsClient.postRequest(url, "amount=200".getBytes(StandardCharsets.UTF_8), (byte[]) null));
		assertEquals("CN=steel-client|" + basic + "|amount=100", received.get(0));
		assertEquals("CN=steel-client|" + basic + "|amount=200", received.get(1));
	}

	@Test
	public void responseBodyReachesCallersArray() {
		// The buffer is larger than the answer, so only its first 8 bytes are compared.
		byte[] resp = new byte[64];
		assertEquals(200, httpsClient.postRequest(url, "amount=400".getBytes(StandardCharsets.UTF_8), resp));
		assertEquals("accepted", new String(resp, 0, 8, StandardCharsets.UTF_8));
	}

	@Test
	public void noConnectionStaysOpenAfterAPost() throws Exception {
		assertEquals(200, httpsClient.postRequest(url, "amount=500", (String) null));
		assertEquals(200, httpsClient.postRequest(url, "amount=600".getBytes(StandardCharsets.UTF_8), new byte[8]));
		// client sockets still ESTABLISHED (state 01) to the server's port
		String port = String.format(":%04X", server.getAddress().getPort());
		long open = Stream.concat(Files.lines(Paths.get("/proc/net/tcp")), Files.lines(Paths.get("/proc/net/tcp6"))).map(line -> line.trim().split("\\s+"))
				.filter(cols -> cols[2].endsWith(port) && cols[3].equals("01")).count();
		// Zero means neither post left a socket established to the server's port.
		assertEquals(0, open);
	}

	@Test
	public void postWithoutClientCertificateIsRefused() {
		// a key store that trusts the server but holds no key
		HttpsClientBidAuthImpl noCert = new HttpsClientBidAuthImpl();
		noCert.setCertFileName(new ClassPathResource("trust.p12", getClass()));
		noCert.setCertPassword(PWD);
		noCert.setTrustFileName(new ClassPathResource("trust.p12", getClass()));
		noCert.setTrustPassword(PWD);
		noCert.setDomainName("127.0.0.1");
		noCert.setSslPort(server.getAddress().getPort());
		noCert.setMerchantId("m1001");
		noCert.setMerchantLoginKey("secret");
		received.clear();

		// The handshake fails before any request reaches the handler, so besides the
		// AppRTException, received must stay empty.
		try {
			noCert.postRequest(url, "amount=300", (String) null);
			fail("posted without a client certificate");
		} catch (AppRTException expected) {
		}
		assertEquals(0, received.size());
	}
}
