/*
 * Tests the Coherence-backed cache service on a single-member cluster of this JVM. The cluster
 * properties are set in @BeforeClass, before the Spring context starts Coherence, and the cluster
 * is shut down after the class. The test checks that putCache returns the previous value, that
 * application and global scope name caches differently, that plain keys are kept apart per scope,
 * and that removal works.
 */
package steel.share.cache.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.tangosol.net.CacheFactory;

import steel.share.cache.CacheScope;
import steel.share.cache.CacheService;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml" })
public class CoherenceCacheServiceImplTest {

	@Autowired
	@Qualifier("coherenceCacheService")
	private CacheService cacheService;

	@BeforeClass
	public static void loopbackCluster() throws IOException {
		// a one-member cluster of this JVM on 127.0.0.1 only, storing data itself
		ServerSocket socket = new ServerSocket(0);
		// A free port is used as the cluster port. The cluster name is made unique with nanoTime
		// so concurrent runs do not join each other, and a TTL of 0 keeps cluster packets on this
		// host.
		System.setProperty("coherence.clusterport", String.valueOf(socket.getLocalPort()));
		socket.close();
		System.setProperty("coherence.cluster", "steel-test-" + System.nanoTime());
		System.setProperty("coherence.localhost", "127.0.0.1");
		System.setProperty("coherence.wka", "127.0.0.1");
		System.setProperty("coherence.ttl", "0");
		System.setProperty("coherence.distributed.localstorage", "true");
	}

	@AfterClass
	public static void leaveCluster() {
		CacheFactory.shutdown();
	}

	@Test
	public void putGetRemoveInBothScopes() {
		// putCache returns the value it replaced: null on the first put, then the first value.
		assertNull(cacheService.putCache("users", "u1", "Alice"));
		assertEquals("Alice", cacheService.putCache("users", "u1", "Bob"));
		assertEquals("Bob", cacheService.getCache("users", "u1"));
		// APPLICATION scope (the default) prefixes the cache name with steel.cache.prefix, GLOBAL does not
		assertEquals("Bob", cacheService.getCache("steel.users", "u1", CacheScope.GLOBAL));
		// The default scope stored the entry under "steel.users", so looking up plain "users"
		// globally finds nothing.
		assertNull(cacheService.getCache("users", "u1", CacheScope.GLOBAL));

		// The same key "k" holds different values in the two scopes.
		cacheService.set("k", 60, "global", CacheScope.GLOBAL);
		cacheService.set("k", "application");
		assertEquals("global", cacheService.get("k", CacheScope.GLOBAL));
		assertEquals("application", cacheService.get("k"));

		cacheService.removeCache("users", "u1");
		assertNull(cacheService.getCache("users", "u1"));
	}
}
