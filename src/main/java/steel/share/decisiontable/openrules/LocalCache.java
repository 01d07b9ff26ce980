/*
 * Thread-safe map from string keys to values, where each value carries a timestamp and an older
 * write never replaces a newer one.
 */
package steel.share.decisiontable.openrules;

import java.util.HashMap;
import java.util.Map;

public class LocalCache<T> {
	private Map<String, CacheCart<T>>	cache	= new HashMap<String, CacheCart<T>>();

	private static class CacheCart<C> {
		public C obj;
		public long updateTime;
	}

	public synchronized void add(String key, T obj, long time) {
		CacheCart<T> cacheCart = cache.get(key);
		// Only a strictly newer time replaces an entry: with 100 stored, add at 100 is ignored,
		// while add at 101 replaces it.
		if (cacheCart == null || cacheCart.updateTime < time) {
			CacheCart<T> cacheCartNew = new CacheCart<T>();
			cacheCartNew.updateTime = time;
			cacheCartNew.obj = obj;
			cache.put(key, cacheCartNew);
		}
	}

	/**
	 * Removes the key whatever its time, so a following add with any time is accepted.
	 */
	public synchronized void del(String key) {
		cache.remove(key);
	}

	/**
	 * Synchronized like add and del; returns null for an unknown key.
	 */
	public synchronized T get(String key) {
		CacheCart<T> cacheCart = cache.get(key);
		if (cacheCart != null) {
			return cacheCart.obj;
		}
		return null;
	}

}
