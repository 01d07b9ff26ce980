/*
 * Tests HessianBeanFactory proxies against a real Hessian service served by the JDK's built-in
 * HTTP server on a free loopback port. Before each test, startServer wraps a GreeterImpl in a
 * HessianSkeleton behind the /greeter context and records its URL; after each test, stopServer
 * shuts the server down. The first test calls both greet overloads and then a slow method under
 * short timeouts. The second points a proxy at a socket whose backlog is full, so connecting
 * stalls. Both expect a timeout to surface as a RuntimeException whose cause is a
 * SocketTimeoutException.
 */
package steel.util.hessian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianOutput;
import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class HessianBeanFactoryTest {

    /**
     * The two greet overloads differ only in argument count, so the proxy has to deliver each call
     * to the matching one.
     */
    public interface Greeter {
        String greet(String name);

        String greet(String name, int times);

        String slow(long millis);
    }

    public static class GreeterImpl implements Greeter {
        public String greet(String name) {
            return "hello " + name;
        }

        /**
         * For name "a" and times 2 this yields "hello a;hello a;"; zero or a negative count gives
         * an empty string.
         */
        public String greet(String name, int times) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < times; i++) {
                sb.append(greet(name)).append(';');
            }
            return sb.toString();
        }

        /**
         * Holds the reply back past the client's timeout; an interrupt is re-flagged rather than
         * swallowed, and "late" is still returned.
         */
        public String slow(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return "late";
        }
    }

    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        // The skeleton decodes each Hessian call from the request stream and dispatches it to the
        // GreeterImpl as the Greeter interface.
        final HessianSkeleton skeleton = new HessianSkeleton(new GreeterImpl(), Greeter.class);
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/greeter", new HttpHandler() {
            public void handle(HttpExchange ex) {
                try {
                    // The reply is buffered first so its exact length can go into the response
                    // header before any body bytes are written.
                    ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    skeleton.invoke(new HessianInput(ex.getRequestBody()), new HessianOutput(reply));
                    ex.getResponseHeaders().set("Content-Type", "application/x-hessian");
                    ex.sendResponseHeaders(200, reply.size());
                    ex.getResponseBody().write(reply.toByteArray());
                } catch (Throwable e) {
                    // The client sees a broken reply.
                } finally {
                    ex.close();
                }
            }
        });
        // A cached pool gives each exchange its own thread, so a request sleeping in slow does not
        // hold up the others.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/greeter";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void proxyCallsOverloadedMethodsAndTimesOutOnSlowReply() throws Exception {
        Greeter greeter = new HessianBeanFactory<Greeter>().createBean(Greeter.class, url);
        assertEquals("hello 世界", greeter.greet("世界"));
        assertEquals("hello a;hello a;", greeter.greet("a", 2));

        // The 3000 ms sleep outlasts the timeouts given here, so the call must fail; the
        // elapsed-time check below shows it gave up early instead of waiting for "late".
        Greeter impatient = new HessianBeanFactory<Greeter>().createBean(Greeter.class, url, 300, 1000);
        long start = System.currentTimeMillis();
        try {
            impatient.slow(3000);
            fail();
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof SocketTimeoutException);
        }
        assertTrue(System.currentTimeMillis() - start < 2500);
    }

    @Test
    public void connectTimeoutOnUnansweredPort() throws Exception {
        // A listening socket that never accepts: once its backlog is full, new connections hang.
        ServerSocket silent = new ServerSocket();
        // The socket is bound with a backlog of 1 and never accepts, so pending connections stay
        // queued.
        silent.bind(new InetSocketAddress("127.0.0.1", 0), 1);
        List<Socket> fillers = new ArrayList<Socket>();
        try {
            // Connections are added, at most eight of them, until one times out after 200 ms,
            // which shows the queue is full. The system may grant a longer queue than the backlog
            // asks for, hence several tries.
            for (int i = 0; i < 8; i++) {
                Socket s = new Socket();
                try {
                    s.connect(silent.getLocalSocketAddress(), 200);
                    fillers.add(s);
                } catch (SocketTimeoutException full) {
                    s.close();
                    break;
                }
            }
            // Of the two timeouts, only the 500 ms one fits the expected 400 to 5000 ms window
            // below; the connect attempt is what stalls here.
            Greeter greeter = new HessianBeanFactory<Greeter>().createBean(Greeter.class,
                    "http://127.0.0.1:" + silent.getLocalPort() + "/greeter", 10000, 500);
            long start = System.currentTimeMillis();
            try {
                greeter.greet("x");
                fail();
            } catch (RuntimeException e) {
                assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof SocketTimeoutException);
            }
            long took = System.currentTimeMillis() - start;
            // The lower bound leaves slack under 500 ms for timer granularity; the upper bound
            // shows the 10000 ms value did not govern the stall.
            assertTrue("took " + took, took >= 400 && took < 5000);
        } finally {
            // The filler sockets are closed before the listening socket, and this happens even
            // when an assertion fails.
            for (Socket s : fillers) {
                s.close();
            }
            silent.close();
        }
    }
}
