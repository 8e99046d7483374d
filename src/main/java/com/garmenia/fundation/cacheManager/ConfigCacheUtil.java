package com.garmenia.fundation.cacheManager;

/** Cache models of a request; the one the app uses asks the server every time. */
public class ConfigCacheUtil {

	public enum ConfigCacheModel {
		CONFIG_CACHE_REFRUSH_TIMEOUT
	}
}
