/*
 * Wraps another resolver with a per-host-name cache whose entries live for a fixed number of
 * seconds. A positive TTL turns the cache on; otherwise every call goes straight to the delegate.
 * Lookups, expiry checks and inserts all happen under one lock on the map.
 */
package com.dalnonex.common.http.syncio;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.dalnonex.common.http.dns.DnsResolver;
import com.dalnonex.common.http.dns.ResolverStats;

/**
 * A simple caching mechanism to place in front of DNSResolver-compliant objects.
 */
public final class CachingDNSResolver implements DnsResolver {

	private DnsResolver delegate;
	private int ttlSeconds;
	/**
	 * Null when the TTL is zero or negative, which is how resolve tells that caching is off.
	 */
	private Map<String, CacheEntry> cache;
	private Log log=LogFactory.getLog(getClass());

	public CachingDNSResolver(DnsResolver baseResolver, int ttlSeconds, int negativeTTLSeconds) {
		this.delegate = baseResolver;
		this.ttlSeconds=ttlSeconds;
		if(this.ttlSeconds>0) {
			this.cache = new HashMap<String, CacheEntry>();
		}
	}

	@Override
	public InetAddress[] resolve(String hostName) throws IOException {
		if(this.cache!=null) {
			// Holding the lock across the delegate call makes all lookups wait on each other,
			// including those for different hosts.
			synchronized ( this.cache ) {
				CacheEntry entry = this.cache.get(hostName) ;
				if (entry != null && entry.isExpired()) {
					if(log.isDebugEnabled()) log.debug("Removing expired entry for " + hostName + " from the cache.");
					entry = null ;
					this.cache.remove(hostName) ;
				}
				if (entry != null ) {
					if(log.isDebugEnabled()) log.debug("Cache hit for " + hostName);
					return entry.getAddresses();
				}

				// An exception from the delegate leaves the map untouched, so a failed lookup is
				// tried again on the next call.
				InetAddress[] addresses = this.delegate.resolve(hostName) ;
				this.cache.put(hostName, new CacheEntry(addresses, ttlSeconds)) ;
				return addresses ;
			}
		} else {
			return this.delegate.resolve(hostName);
		}

	}

	@Override
	public void close() {
	}


	//our cache entry that acknowledges it's expiration
	private static class CacheEntry {
		private InetAddress addresses[] ;
		private long expiryMillis;

		public CacheEntry ( InetAddress[] addresses, int ttlSeconds ) {
			this.addresses = addresses ;
			// With a TTL of 60, the entry expires 60000 ms after it was created.
			expiryMillis=System.currentTimeMillis()+ttlSeconds*1000;
		}

		public boolean isExpired() {
			return System.currentTimeMillis()>expiryMillis;
		}

		public InetAddress[] getAddresses() {
			return this.addresses;
		}
	}

	@Override
	public ResolverStats getStats() {
		return null;
	}



}
