/*
 * Tests the memcached-backed cache service against a memcached process started on a free loopback
 * port with UDP off (-U 0). The class waits until the port accepts connections, then sets the
 * server list property that the Spring context reads, and stops the process afterwards. The tests
 * check previous-value returns, scope prefixes, and that two threads writing into one named cache
 * keep all their keys.
 */
package steel.share.cache.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import steel.share.cache.CacheScope;
import steel.share.cache.CacheService;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml" })
public class MemCachedServiceImplTest {

	private static Process memcached;

	@Autowired
	@Qualifier("memCachedService")
	private CacheService cacheService;

	@BeforeClass
	public static void startMemcached() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		memcached = new ProcessBuilder("memcached", "-l", "127.0.0.1", "-p", String.valueOf(port), "-U", "0", "-u", "root")
				.redirectErrorStream(true).start();
		// Tries up to 51 times, each with a 200 ms connect timeout and a 100 ms sleep after a
		// failure, then rethrows the last error.
		for (int i = 0; ; i++) {
			try (Socket probe = new Socket()) {
				probe.connect(new InetSocketAddress("127.0.0.1", port), 200);
				break;
			} catch (IOException notYet) {
				if (i == 50) {
					throw notYet;
				}
				Thread.sleep(100);
			}
		}
		System.setProperty("steel.memcached.servers", "127.0.0.1:" + port);
	}

	@AfterClass
	public static void stopMemcached() throws InterruptedException {
		// waitFor makes sure the process has exited before the class finishes.
		memcached.destroy();
		memcached.waitFor();
	}

	@Test
	public void putAndGetInBothScopes() {
		assertNull(cacheService.putCache("users", "u1", "Alice"));
		assertEquals("Alice", cacheService.putCache("users", "u1", "Bob"));
		cacheService.putCache("users", "u2", "Carol");
		assertEquals("Bob", cacheService.getCache("users", "u1"));
		assertEquals("Carol", cacheService.getCache("users", "u2"));
		// APPLICATION scope (the default) prefixes the key with steel.cache.prefix, GLOBAL does not
		assertEquals("Bob", cacheService.getCache("steel.users", "u1", CacheScope.GLOBAL));
		// The default scope stored under "steel.users", so plain "users" is not found in global
		// scope.
		assertNull(cacheService.getCache("users", "u1", CacheScope.GLOBAL));

		cacheService.set("k", 60, "global", CacheScope.GLOBAL);
		cacheService.set("k", "application");
		assertEquals("global", cacheService.get("k", CacheScope.GLOBAL));
		assertEquals("application", cacheService.get("k"));
	}

	@Test
	public void concurrentPutsToOneCacheKeepEveryKey() throws InterruptedException {
		// Two writers put 50 keys each ("0-i" and "1-i" with value i) into the same cache; all 100
		// must read back. This fails if concurrent puts to one cache overwrite each other's
		// entries.
		Thread[] writers = new Thread[2];
		for (int t = 0; t < writers.length; t++) {
			final int w = t;
			writers[t] = new Thread(() -> {
				for (int i = 0; i < 50; i++) {
					cacheService.putCache("shared", w + "-" + i, i);
				}
			});
			writers[t].start();
		}
		for (Thread writer : writers) {
			writer.join();
		}
		for (int t = 0; t < writers.length; t++) {
			for (int i = 0; i < 50; i++) {
				// The int is boxed, so the stored value must come back as an equal Integer.
				assertEquals(i, cacheService.getCache("shared", t + "-" + i));
			}
		}
	}
}
