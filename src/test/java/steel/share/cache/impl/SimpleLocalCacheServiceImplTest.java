/*
 * Checks the local cache service through its name-keyed calls and its unnamed set/get calls. A put
 * returns the value it replaced, and a get ignores the scope argument. Entries given a lifetime
 * disappear once it has passed. A per-name size limit first drops expired entries and then the
 * least recently accessed one. The first two tests share the Spring bean
 * "simpleLocalCacheService". The third test builds its own instance, so its size limits never
 * reach that bean.
 */
package steel.share.cache.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import steel.share.cache.CacheConfig;
import steel.share.cache.CacheScope;
import steel.share.cache.CacheService;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml" })
public class SimpleLocalCacheServiceImplTest
{
	@Autowired
	@Qualifier("simpleLocalCacheService")
	private CacheService	cacheService;

	@Test
	public void putAndGetByCacheName()
	{
		// The first put of a key returns null and the second returns the replaced "Alice". This
		// only holds if nothing else in the shared context has put "users"/"u1" before.
		assertNull(cacheService.putCache("users", "u1", "Alice"));
		assertEquals("Alice", cacheService.putCache("users", "u1", "Bob"));
		// the scope is ignored
		assertEquals("Bob", cacheService.getCache("users", "u1", CacheScope.GLOBAL));
		assertNull(cacheService.getCache("orders", "u1"));

		cacheService.set("u1", "Carol");
		assertEquals("Carol", cacheService.get("u1"));
		// The unnamed set/get works on a different store from the "users" cache, so writing
		// "Carol" under "u1" leaves "Bob" in place there.
		assertEquals("Bob", cacheService.getCache("users", "u1"));
	}

	@Test
	public void expiredEntriesAreGoneAndReplaceable() throws InterruptedException
	{
		cacheService.putCache("sessions", "s1", 1, "first");
		// "s2" goes into the unnamed store with the same lifetime of 1. It is not read before the
		// sleep, so later it is already expired when set is called on it.
		cacheService.set("s2", 1, "second");
		assertEquals("first", cacheService.getCache("sessions", "s1"));
		// The 1100 ms pause outlasts the lifetime of 1 given on both puts.
		Thread.sleep(1100);
		assertNull(cacheService.getCache("sessions", "s1"));

		// a value put over an expired one is kept
		assertNull(cacheService.set("s2", "renewed"));
		assertEquals("renewed", cacheService.get("s2"));
	}

	@Test
	public void sizeLimitDropsExpiredThenLeastRecentlyAccessed() throws InterruptedException
	{
		// A fresh instance keeps the limit of 2 away from the shared Spring bean and its contents.
		SimpleLocalCacheServiceImpl cache = new SimpleLocalCacheServiceImpl();
		CacheConfig small = new CacheConfig();
		small.setSizeLimit(2);
		cache.setCacheConfigs(Collections.singletonMap("small", small));

		cache.putCache("small", "a", "A");
		// The 5 ms pauses separate the access times, so the order of put a, put b, read a is
		// unambiguous.
		Thread.sleep(5);
		cache.putCache("small", "b", "B");
		Thread.sleep(5);
		cache.getCache("small", "a");
		// With the limit of 2, the cache holds a and b. Since a was read after b was put, b is the
		// least recently accessed and is the one dropped to make room for c.
		cache.putCache("small", "c", "C");
		assertEquals("A", cache.getCache("small", "a"));
		assertNull(cache.getCache("small", "b"));
		assertEquals("C", cache.getCache("small", "c"));

		// an expired entry makes room before any live one is dropped
		cache.putCache("small", "a", 1, "A");
		Thread.sleep(1100);
		// Here the cache holds a (expired) and c (live). Adding d drops the expired a rather than
		// c, so both c and d are still readable.
		cache.putCache("small", "d", "D");
		assertEquals("C", cache.getCache("small", "c"));
		assertEquals("D", cache.getCache("small", "d"));

		// caches without a config keep the default limit
		for (int i = 0; i < 5; i++)
		{
			// "big" has no entry in the config map. Key 0 is still present after five puts, so the
			// default limit keeps at least five entries.
			cache.putCache("big", i, i);
		}
		assertEquals(0, cache.getCache("big", 0));
	}
}
