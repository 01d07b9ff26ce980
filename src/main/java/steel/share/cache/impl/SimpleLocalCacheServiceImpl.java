/*
 * An in-process cache. localCache maps each cache name to a concurrent map from key to CacheValue,
 * and each value is held softly, so the garbage collector may clear it under memory pressure.
 * Scope is ignored throughout, and set and get use the cache named _DEFAULT_. Each put takes its
 * size limit and expiry from an explicit config, otherwise from the cacheConfigs entry for the
 * name, otherwise from the defaults. A full cache is swept of expired entries, and if it is still
 * full its least recently accessed entry is evicted. Reads drop expired entries and refresh the
 * access time.
 */
package steel.share.cache.impl;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import steel.share.cache.CacheConfig;
import steel.share.cache.CacheScope;
import steel.share.cache.CacheService;
import steel.util.MapUtil;
import steel.util.StringUtil;

public class SimpleLocalCacheServiceImpl implements CacheService
{
	private static final Logger	LOG	= Logger.getLogger(SimpleLocalCacheServiceImpl.class);

	/**
	 * Holds a value softly together with its key, so that eviction can remove it from the map,
	 * plus its absolute expiry and its last access time.
	 */
	private class CacheValue extends SoftReference<Object>
	{
		private static final long	serialVersionUID	= 1L;

		public CacheValue(Object value)
		{
			super(value);
		}

		private Object	key;
		/**
		 * Absolute time in milliseconds; 0 or below means the entry never expires.
		 */
		private long	expirationTime		= NO_EXPIRE;
		/**
		 * Set when the entry is created and on each successful read; eviction picks the smallest
		 * value.
		 */
		private long	lastAccessTime;

		public CacheValue(Object key, Object value, long expirationTime)
		{
			super(value);
			this.key = key;
			this.expirationTime = expirationTime;
			lastAccessTime = System.currentTimeMillis();
		}

	}

	private static final String				DEFAULT_CACHE		= "_DEFAULT_";
	private static final int				NO_EXPIRE			= -1;

	/**
	 * -1 becomes NO_EXPIRE in calcExpirationTime.
	 */
	private int								defaultExpiryDelay	= NO_EXPIRE;
	/**
	 * A limit of 0 or less turns off the size check in putCache.
	 */
	private int								defaultSizeLimit	= 100000;
	private Map<String, Map<Object, CacheValue>>	localCache			= new ConcurrentHashMap<String, Map<Object, CacheValue>>();
	private Map<String, CacheConfig>								cacheConfigs;

	@Override
	public Object getCache(String cacheName, Object key)
	{
		if (StringUtil.isBlank(cacheName) || key == null)
		{
			return null;
		}

		Map<Object, CacheValue> map = localCache.get(cacheName);
		if (map == null)
		{
			return null;
		}

		CacheValue cacheValue = map.get(key);
		if (cacheValue == null)
		{
			return null;
		}

		// 如果过期，需要去除缓存，返回null
		if (isExpired(cacheValue))
		{
			// Only the expired entry itself, not a value another thread has just put over it.
			map.remove(key, cacheValue);
			return null;
		}

		// 更新最后一次访问时间
		cacheValue.lastAccessTime = System.currentTimeMillis();
		// This can be null even though the entry exists, if the garbage collector has cleared the
		// soft reference.
		return cacheValue.get();
	}

	@Override
	public Object getCache(String cacheName, Object key, CacheScope scope)
	{
		// Scope is dropped, so APPLICATION and GLOBAL calls share the same names.
		return getCache(cacheName, key);
	}

	@Override
	public Object putCache(String cacheName, Object key, Object value)
	{
		return putCache(cacheName, key, value, (CacheConfig) null);
	}

	@Override
	public Object putCache(String cacheName, Object key, Object value, CacheScope scope)
	{
		return putCache(cacheName, key, value, (CacheConfig) null);
	}

	@Override
	public Object putCache(String cacheName, Object key, int expire, Object value)
	{
		// An explicit config replaces any cacheConfigs entry. Example: if "user" is configured
		// with sizeLimit 500, putCache("user", k, 60, v) uses defaultSizeLimit and a 60-second
		// expiry.
		CacheConfig config = new CacheConfig();
		config.setExpiryDelay(expire);
		return putCache(cacheName, key, value, config);
	}

	private Object putCache(String cacheName, Object key, Object value, CacheConfig config)
	{
		if (StringUtil.isBlank(cacheName) || key == null)
		{
			return null;
		}

		Map<Object, CacheValue> map = localCache.get(cacheName);
		if (map == null)
		{
			// The map is checked a second time under the lock so that two threads cannot each
			// install a map and lose each other's entries.
			synchronized (localCache)
			{
				map = localCache.get(cacheName);
				if (map == null)
				{
					map = new ConcurrentHashMap<Object, CacheValue>();
					localCache.put(cacheName, map);
				}
			}
		}

		int sizeLimit = this.defaultSizeLimit;
		int expiryDelay = this.defaultExpiryDelay;
		CacheConfig cacheConfig = config != null ? config : MapUtil.get(cacheConfigs, cacheName);
		if (cacheConfig != null)
		{
			if (cacheConfig.getSizeLimit() != null)
			{
				sizeLimit = cacheConfig.getSizeLimit();
			}

			if (cacheConfig.getExpiryDelay() != null)
			{
				expiryDelay = cacheConfig.getExpiryDelay();
			}
		}

		CacheValue newCache = new CacheValue(key, value, calcExpirationTime(expiryDelay));
		CacheValue origCache = null;
		// Below the limit, puts go straight into the concurrent map without the lock.
		if (sizeLimit > 0 && map.size() >= sizeLimit)
		{
			synchronized (map)
			{
				// Checked again under the lock, since another thread may have already made room.
				if (map.size() >= sizeLimit)
				{
					int origSize = map.size();

					// 清除过期数据，同时找出最久未访问的缓存
					CacheValue nruCache = null;
					Map.Entry<Object, CacheValue> entry;
					for (Iterator<Map.Entry<Object, CacheValue>> i = map.entrySet().iterator(); i.hasNext();)
					{
						entry = i.next();
						if (isExpired(entry.getValue()))
						{
							i.remove();
							continue;
						}

						if (nruCache == null || entry.getValue().lastAccessTime < nruCache.lastAccessTime)
						{
							nruCache = entry.getValue();
						}
					}

					LOG.info(String.format("Try to removing expired data, cacheName=%s, sizeLimit=%d, currentCacheSize=%d, removedDataSize=%d", cacheName, sizeLimit, map.size(), origSize - map.size()));

					// nruCache is set here, since at least sizeLimit unexpired entries remain.
					// Example: with a limit of 3 and live entries last read at times 10, 20 and
					// 30, the entry read at time 10 is removed before the insert.
					if (map.size() >= sizeLimit)
					{
						map.remove(nruCache.key);
						LOG.info(String.format("Remove NRU cache, cacheName=%s, key=%s, lastAccessTime=%d", cacheName, nruCache.key, nruCache.lastAccessTime));
					}
				}

				origCache = map.put(key, newCache);
			}
		}
		else
		{
			origCache = map.put(key, newCache);
		}

		if (origCache == null)
		{
			return null;
		}

		// 如果过期，返回null
		if (isExpired(origCache))
		{
			return null;
		}

		return origCache.get();
	}

	@Override
	public Object putCache(String cacheName, Object key, int expire, Object value, CacheScope scope)
	{
		return putCache(cacheName, key, expire, value);
	}

	@Override
	public void removeCache(String cacheName, Object key)
	{
	}

	@Override
	public void removeCache(String cacheName, Object key, CacheScope scope)
	{
	}

	@Override
	public Object set(String key, Object value)
	{
		return putCache(DEFAULT_CACHE, key, value, (CacheConfig) null);
	}

	@Override
	public Object set(String key, Object value, CacheScope scope)
	{
		return putCache(DEFAULT_CACHE, key, value, (CacheConfig) null);
	}

	@Override
	public Object set(String key, int expire, Object value)
	{
		return putCache(DEFAULT_CACHE, key, expire, value);
	}

	@Override
	public Object set(String key, int expire, Object value, CacheScope scope)
	{
		return putCache(DEFAULT_CACHE, key, expire, value);
	}

	@Override
	public Object get(String key)
	{
		return getCache(DEFAULT_CACHE, key);
	}

	@Override
	public Object get(String key, CacheScope scope)
	{
		return getCache(DEFAULT_CACHE, key);
	}

	private boolean isExpired(CacheValue cacheValue)
	{
		if (cacheValue.expirationTime <= 0)
		{
			return false;
		}

		// An entry counts as expired from the moment the clock reaches its expiry time.
		return System.currentTimeMillis() - cacheValue.expirationTime >= 0;
	}

	// 小于0永不过期，等于0则30天后过期
	private long calcExpirationTime(int expiryDelay)
	{
		if (expiryDelay < 0)
		{
			return NO_EXPIRE;
		}
		else if (expiryDelay == 0)
		{
			// 86400000 ms is one day, so this adds 2,592,000,000 ms.
			return System.currentTimeMillis() + 86400000L * 30L;
		}
		else
		{
			// Seconds become milliseconds. The cast to long comes first, so large delays such as
			// 3,000,000 s (3e9 ms) do not overflow int.
			return System.currentTimeMillis() + (long) expiryDelay * 1000;
		}
	}

	public void setDefaultExpiryDelay(int defaultExpiryDelay)
	{
		this.defaultExpiryDelay = defaultExpiryDelay;
	}

	public void setDefaultSizeLimit(int defaultSizeLimit)
	{
		this.defaultSizeLimit = defaultSizeLimit;
	}

	public void setCacheConfigs(Map<String, CacheConfig> cacheConfigs)
	{
		this.cacheConfigs = cacheConfigs;
	}

}
