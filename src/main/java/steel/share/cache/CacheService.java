/*
 * A key-value cache contract in two styles: getCache, putCache and removeCache address a key
 * inside a named cache, while set and get address a single key. The overloads without a scope or
 * an expiry leave those choices to the implementation.
 */
package steel.share.cache;

public interface CacheService {
	
	public Object getCache(String cacheName, Object key);
	
	public Object getCache(String cacheName, Object key, CacheScope scope);
	
	public Object putCache(String cacheName, Object key, Object value);
	
	public Object putCache(String cacheName, Object key, Object value, CacheScope scope);
	
	public Object putCache(String cacheName, Object key, int expire, Object value);
	
	public Object putCache(String cacheName, Object key, int expire, Object value, CacheScope scope);
	
	public void removeCache(String cacheName, Object key, CacheScope scope);
	
	public void removeCache(String cacheName, Object key);

	public Object set(String key, Object value);
	
	public Object set(String key, Object value, CacheScope scope);
	
	public Object set(String key, int expire, Object value);
	
	public Object set(String key, int expire, Object value, CacheScope scope);
	
	public Object get(String key);
	
	public Object get(String key, CacheScope scope);

}
