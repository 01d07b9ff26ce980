/*
 * Implements the cache contract on top of named caches obtained from CacheFactory. Every call
 * first resolves the real cache name from its scope: APPLICATION adds cachePrefix in front, GLOBAL
 * uses the name as given. Key-only set and get go to the cache named _DEFAULT_. A blank name, a
 * null key or a null scope makes reads and writes return null and makes removal do nothing.
 * afterPropertiesSet must run before use so that the prefix is not null.
 */
package steel.share.cache.impl;

import com.tangosol.net.CacheFactory;
import com.tangosol.net.NamedCache;

import org.springframework.beans.factory.InitializingBean;

import steel.base.AppRTException;
import steel.share.cache.CacheScope;
import steel.share.cache.CacheService;
import steel.util.StringUtil;

public class CoherenceCacheServiceImpl implements CacheService, InitializingBean {

	/**
	 * This cache backs set and get; under APPLICATION scope it still gets the prefix.
	 */
	private static final String	DEFAULT_CACHE = "_DEFAULT_";
	
	private String	cachePrefix;
	
	@Override
	public Object getCache(String cacheName, Object key) {
		return getCache(cacheName, key, CacheScope.APPLICATION);
	}

	@Override
	public Object getCache(String cacheName, Object key, CacheScope scope) {
		// The arguments are checked before any cache is looked up, so a bad argument never creates
		// a cache.
		if (StringUtil.isBlank(cacheName) || key == null || scope == null) {
			return null;
		}
		
		return CacheFactory.getCache(getCacheName(cacheName, scope)).get(key);
	}
	
	@Override
	public Object putCache(String cacheName, Object key, Object value) {
		return putCache(cacheName, key, value, CacheScope.APPLICATION);
	}
	
	@Override
	public Object putCache(String cacheName, Object key, Object value, CacheScope scope) {
		if (StringUtil.isBlank(cacheName) || key == null || scope == null) {
			return null;
		}
		
		// Returns the key's previous value, following the Map put contract that NamedCache
		// follows.
		return CacheFactory.getCache(getCacheName(cacheName, scope)).put(key, value);
	}
	
	@Override
	public Object putCache(String cacheName, Object key, int expire, Object value) {
		return putCache(cacheName, key, value, CacheScope.APPLICATION);
	}
	
	@Override
	public Object putCache(String cacheName, Object key, int expire, Object value, CacheScope scope) {
		// TODO 只支持永不过期缓存
		return putCache(cacheName, key, value, scope);
	}
	
	@Override
	public void removeCache(String cacheName, Object key, CacheScope scope) {
		if (StringUtil.isBlank(cacheName) || key == null || scope == null) {
			return;
		}
		
		NamedCache cache = CacheFactory.getCache(getCacheName(cacheName, scope));
		cache.remove(key);
	}
	
	@Override
	public void removeCache(String cacheName, Object key) {
		removeCache(cacheName, key, CacheScope.APPLICATION);
	}

	@Override
	public Object set(String key, Object value) {
		return putCache(DEFAULT_CACHE, key, value, CacheScope.APPLICATION);
	}
	
	@Override
	public Object set(String key, Object value, CacheScope scope) {
		return putCache(DEFAULT_CACHE, key, value, scope);
	}
	
	@Override
	public Object set(String key, int expire, Object value) {
		// TODO 只支持永不过期缓存
		return putCache(DEFAULT_CACHE, key, value, CacheScope.APPLICATION);
	}
	
	@Override
	public Object set(String key, int expire, Object value, CacheScope scope) {
		// TODO 只支持永不过期缓存
		return putCache(DEFAULT_CACHE, key, value, scope);
	}
	
	@Override
	public Object get(String key) {
		return getCache(DEFAULT_CACHE, key, CacheScope.APPLICATION);
	}
	
	@Override
	public Object get(String key, CacheScope scope) {
		return getCache(DEFAULT_CACHE, key, scope);
	}
	
	@Override
	public void afterPropertiesSet() throws Exception {
		if (StringUtil.isBlank(cachePrefix)) {
			// A blank or null prefix becomes empty text, so APPLICATION and GLOBAL then resolve to
			// the same cache.
			cachePrefix = "";
		}
		
		// 初始化，用于第一次使用
		CacheFactory.getCache(DEFAULT_CACHE);
	}
	
	private String getCacheName(String cacheName, CacheScope scope) {
		// Example: prefix "app_" and name "user" give "app_user" for APPLICATION and "user" for
		// GLOBAL. Any other value throws AppRTException.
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

}
