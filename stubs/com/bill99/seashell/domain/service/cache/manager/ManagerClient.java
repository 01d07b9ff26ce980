package com.bill99.seashell.domain.service.cache.manager;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import net.spy.memcached.AddrUtil;
import net.spy.memcached.MemcachedClient;

/**
 * Stand-in for the memcached client ManagerClient, which can't be had: get and set hand on to spymemcached,
 * connected to the servers given ("host:port host:port ...").
 */
public class ManagerClient {

	private final MemcachedClient client;

	public ManagerClient(String servers) throws IOException {
		client = new MemcachedClient(AddrUtil.getAddresses(servers));
	}

	public Object get(String key) {
		return client.get(key);
	}

	/**
	 * expire is in seconds, 0 for never; waits for the server's answer.
	 */
	public boolean set(String key, int expire, Object value) {
		try {
			return client.set(key, expire, value).get();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		} catch (ExecutionException e) {
			throw new IllegalStateException(e.getCause());
		}
	}

	public void shutdown() {
		client.shutdown();
	}
}
