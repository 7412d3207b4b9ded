package com.dalnonex.common.http.syncio;

import org.apache.http.client.AuthCache;

/**
 * This holder stores a single non-volatile reference to an AuthCache so that it can be shared.   
 */
public class AuthCacheHolder {

	/**
	 * Not volatile, so a cache swapped in by one thread is not guaranteed visible to others
	 * without outside synchronization.
	 */
	private AuthCache cache = null ;
	
	public AuthCacheHolder(AuthCache cache) {
		super();
		this.setCache(cache);
	}

	/**
	 * @return the cache
	 */
	public AuthCache getCache() {
		return this.cache;
	}

	/**
	 * @param cache the cache to set
	 */
	public void setCache(AuthCache cache) {
		this.cache = cache;
	}
}
