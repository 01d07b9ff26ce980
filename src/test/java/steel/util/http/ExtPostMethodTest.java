/*
 * Checks that ExtPostMethod, given a charset name, encodes form parameters in that charset. A
 * throwaway JDK HTTP server copies the raw request body into a buffer. The test posts one Chinese
 * parameter with commons-httpclient and compares the captured bytes with URLEncoder's GBK encoding
 * of the same value.
 */
package steel.util.http;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;

import org.apache.commons.httpclient.HttpClient;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ExtPostMethodTest {

    @Test
    public void postsFormParametersInItsEncoding() throws Exception {
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/post", new HttpHandler() {
            public void handle(HttpExchange ex) {
                try {
                    InputStream in = ex.getRequestBody();
                    // Copies the body one byte at a time until read returns -1 at end of stream.
                    for (int b; (b = in.read()) >= 0;) {
                        received.write(b);
                    }
                    // A length of -1 sends the status with no response body.
                    ex.sendResponseHeaders(200, -1);
                } catch (Exception e) {
                    // The client sees no reply.
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
        try {
            ExtPostMethod post = new ExtPostMethod("http://127.0.0.1:" + server.getAddress().getPort() + "/post", "GBK");
            post.addParameter("name", "张三");
            assertEquals(200, new HttpClient().executeMethod(post));
            post.releaseConnection();
            // Decoding as US-ASCII is lossless here because a URL-encoded body is all ASCII, with
            // each GBK byte written as a percent escape.
            assertEquals("name=" + URLEncoder.encode("张三", "GBK"), received.toString("US-ASCII"));
        } finally {
            server.stop(0);
        }
    }
}
