/*
 * Implements the cache contract on a remote store reached through managerClient. Each named cache
 * is one whole HashMap stored under a single key: reads fetch the map and look up the key, and
 * puts read the map, change it and write all of it back. set and get bypass the maps and store
 * values directly under the scoped key. When no expiry is given, defaultExpireTime is used.
 */
package steel.share.cache.impl;

import com.bill99.seashell.domain.service.cache.manager.ManagerClient;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Qualifier;

import steel.base.AppRTException;
import steel.share.cache.CacheScope;
import steel.share.cache.CacheService;
import steel.util.StringUtil;

/**
 * 每个缓存以map的形式存放在MemCached中，取的时候先根据缓存名获取map，再根据key取值。
 *
 */
public class MemCachedServiceImpl implements CacheService {
	
	// 应用级缓存统一前缀
	private String cachePrefix;
	// 缓存默认过期时间
	private int defaultExpireTime = 0;
	
	/**
	 * Every read and write in this class goes through this client, so it must be set before use.
	 */
	private ManagerClient managerClient;
	
	@Override
	public Object getCache(String cacheName, Object key) {
		return getCache(cacheName, key, CacheScope.APPLICATION);
	}

	@Override
	public Object getCache(String cacheName, Object key, CacheScope scope) {
		if (StringUtil.isBlank(cacheName) || key == null || scope == null) {
			return null;
		}
		// A missing map and a missing key both give null.
		Map<?, ?> cache = (Map<?, ?>)managerClient.get(getCacheName(cacheName, scope));
		return cache!=null?cache.get(key):null;
	}
	
	@Override
	public Object putCache(String cacheName, Object key, Object value) {
		return putCache(cacheName, key, defaultExpireTime, value, CacheScope.APPLICATION);
	}
	
	@Override
	public Object putCache(String cacheName, Object key, Object value, CacheScope scope) {
		return putCache(cacheName, key, defaultExpireTime, value, scope);
	}
	
	@Override
	public Object putCache(String cacheName, Object key, int expire, Object value) {
		return putCache(cacheName, key, expire, value, CacheScope.APPLICATION);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public synchronized Object putCache(String cacheName, Object key, int expire, Object value, CacheScope scope) {
		if (StringUtil.isBlank(cacheName) || key == null || scope == null) {
			return null;
		}
		Object origObj = null;
		String realCacheName = getCacheName(cacheName, scope);
		// Read, modify and write of the whole map is serialized within this process only; puts to
		// the same cache from other processes sharing the server can still overwrite each other's entries.
		Map<Object, Object> cache = (Map<Object, Object>)managerClient.get(realCacheName);
		// The fetched map is changed and then written back whole; a new map is made the first time
		// a cache is used.
		if (cache != null) {
			origObj = cache.put(key, value);
		} else {
			cache = new HashMap<Object, Object>();
			cache.put(key, value);
		}
		// The expiry applies to the whole map, so every put restarts it for all entries of this
		// cache.
		managerClient.set(realCacheName, expire, cache);
		// This is the key's previous value, or null when the map was just created.
		return origObj;
	}
	
	@Override
	public void removeCache(String cacheName, Object key, CacheScope scope) {
		// 未实现
	}
	
	@Override
	public void removeCache(String cacheName, Object key) {
		// 未实现
	}

	@Override
	public Object set(String key, Object value) {
		return set(key, defaultExpireTime, value, CacheScope.APPLICATION);
	}
	
	@Override
	public Object set(String key, Object value, CacheScope scope) {
		return set(key, defaultExpireTime, value, scope);
	}
	
	@Override
	public Object set(String key, int expire, Object value) {
		return set(key, expire, value, CacheScope.APPLICATION);
	}
	
	@Override
	public Object set(String key, int expire, Object value, CacheScope scope) {
		// The value is stored directly under the scoped key rather than inside a map, so set and
		// get are kept apart from putCache entries; this always returns null.
		managerClient.set(getCacheName(key, scope), expire, value);
		return null;
	}
	
	@Override
	public Object get(String key) {
		return get(key, CacheScope.APPLICATION);
	}
	
	@Override
	public Object get(String key, CacheScope scope) {
		return managerClient.get(getCacheName(key, scope));
	}
	
	/**
	 * APPLICATION names carry cachePrefix; GLOBAL names are used as given.
	 */
	private String getCacheName(String cacheName, CacheScope scope) {
		switch (scope) {
		case APPLICATION:
			return cachePrefix + cacheName;
		case GLOBAL:
			return cacheName;
		default:
			throw new AppRTException("R.STEEL.SYS.0001", "Unknown cache scope, scope=" + scope);
		}
	}

	public void setCachePrefix(String cachePrefix) {
		this.cachePrefix = cachePrefix;
	}
	
	public void setDefaultExpireTime(int defaultExpireTime) {
		this.defaultExpireTime = defaultExpireTime;
	}

	public void setManagerClient(@Qualifier("memcached.managerClient") ManagerClient managerClient) {
		this.managerClient = managerClient;
	}
}
