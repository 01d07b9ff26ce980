package steel.share.cache;

/**
 * Per-cache overrides; a null field falls back to the service default.
 */
public class CacheConfig {

	private Integer sizeLimit;		// 缓存的大小限制
	/**
	 * Negative means never expire, 0 means thirty days in the local cache.
	 */
	private Integer expiryDelay;	// 过期时间，单位：秒
	
	/**
	 * @return the expiryDelay
	 */
	public Integer getExpiryDelay() {
		return expiryDelay;
	}
	/**
	 * @param expiryDelay the expiryDelay to set
	 */
	public void setExpiryDelay(Integer expiryDelay) {
		this.expiryDelay = expiryDelay;
	}
	/**
	 * @return the sizeLimit
	 */
	public Integer getSizeLimit() {
		return sizeLimit;
	}
	/**
	 * @param sizeLimit the sizeLimit to set
	 */
	public void setSizeLimit(Integer sizeLimit) {
		this.sizeLimit = sizeLimit;
	}
	
}
