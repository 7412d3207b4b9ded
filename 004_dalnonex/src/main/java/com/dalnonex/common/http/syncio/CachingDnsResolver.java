/*
 * Caches DnsResolver2 lookups in a size-bounded, time-limited map in front of a delegate resolver.
 * With a positive ttl, resolve checks the hostname under one lock and either drops an expired
 * entry, returns a live one, or calls the delegate and stores its result with the shared ttl. With
 * a ttl of zero or below, no map is made and every call goes straight to the delegate.
 */
package com.dalnonex.common.http.syncio;

import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.dalnonex.common.http.dns.DnsResolver2;
import com.dalnonex.common.http.dns.DnsTransferStats;

public final class CachingDnsResolver implements DnsResolver2 {

    private Log LOG = LogFactory.getLog(getClass());
	private Map<String, CacheEntry> cache;

	private DnsResolver2 delegate;
	private int ttlSeconds;

	public CachingDnsResolver(DnsResolver2 delegate, int ttlSeconds, final int maxCacheSize) {
		this.delegate = delegate;
		this.ttlSeconds = ttlSeconds;

		// A ttl of 0 or less leaves cache null, which turns caching off entirely.
		if (this.ttlSeconds > 0) {
			// All entries share one ttl, so past maxCacheSize the eldest entry, the first to expire, goes.
			cache = new LinkedHashMap<String, CacheEntry>() {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, CacheEntry> eldest) {
					return size() > maxCacheSize;
				}
			};
		}
	}

	@Override
	public InetAddress[] resolve(String hostname) throws IOException {
	    if (cache == null) {
	        return delegate.resolve(hostname);
	    }
	    
        // The delegate call runs inside the lock, so concurrent lookups, even for different hosts,
        // wait on one another. The lock also guards the LinkedHashMap, which is not thread-safe.
        synchronized(cache) {
            CacheEntry cached = cache.get(hostname);
            if (cached != null) {
                // Expired entries are dropped when that hostname is looked up again, or as the
                // eldest once the cache holds more than maxCacheSize.
                if (cached.isExpired()) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Removing expired entry for " + hostname + " from the cache.");
                    }
                    
                    cached = null;
                    cache.remove(hostname);
                }
            }
            
            if (cached != null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Cache hit for " + hostname);
                }
                return cached.getAddresses();
            }
            
            // If the delegate throws, the exception passes up to the caller and nothing is cached.
            InetAddress[] addrs = delegate.resolve(hostname);
            cache.put(hostname, new CacheEntry(addrs, ttlSeconds));
            return addrs;
        }
	}

	@Override
	public void shutdown() {}
	
	private static class CacheEntry {
		private InetAddress[] addresses;
		private long expiresAt;
		
		public CacheEntry(InetAddress[] addrs, int ttlSeconds) {
			this.addresses = addrs;
			// Example: a ttl of 60 gives an entry that expires 60,000 ms after it was made. The
			// entry counts as expired only once the clock passes that instant.
			expiresAt = System.currentTimeMillis() + ttlSeconds * 1000;
		}
		
		public boolean isExpired() {
			return System.currentTimeMillis() > expiresAt;
		}
		
		public InetAddress[] getAddresses() {
			return addresses;
		}
	}

	@Override
	public DnsTransferStats getStats() {
		return null;
	}

}
