/*
 * Scopes that decide whether implementations prefix a cache name.
 */
package steel.share.cache;

public enum CacheScope {
	
	// 应用级，只属于某一种应用、环境和版本
	APPLICATION,
	
	// 全局级，适用所有应用、环境和版本
	GLOBAL;

}
