package com.dalnonex.common.http.dns;

/**
 * DNS resolution statistics.
 */
public final class ResolverStats {
	/**
	 * Holds a fixed snapshot of counts. The values are stored as given, with no check that
	 * successes plus failures stay within lookups.
	 */
	private long lookups;
	private long successes;
	private long failures;
	private long cacheHits;
	private long cnameHits;
	private long domainCacheHits;

	/**
	 * For resolvers that keep no cache. Cache hits, CNAME hits and domain-cache hits all read as
	 * zero.
	 */
	public ResolverStats(long lookups, long successes, long failures) {
		this(lookups, successes, failures, 0L, 0L, 0L);
	}

	/**
	 * Constructs a {@code ResolverStats} object.
	 * 
	 * @param lookups
	 *            the total number of lookup calls
	 * @param successes
	 *            the number of successful lookups
	 * @param failures
	 *            the number of failed lookups
	 * @param cacheHits
	 *            the number of attempted direct lookups that were resolved in
	 *            the cache
	 * @param cnameHits
	 *            the number of attempted CNAME lookups that were resolved in the
	 *            cache
	 * @param domainCacheHits
	 *            how many attempted lookups were shortened by finding a query
	 *            match for the host lookup minus one or more subdomains.
	 */
	public ResolverStats(long lookups, long successes, long failures,
			long cacheHits, long cnameHits, long domainCacheHits) {
		this.lookups = lookups;
		this.successes = successes;
		this.failures = failures;
		this.cacheHits = cacheHits;
		this.cnameHits = cnameHits;
		this.domainCacheHits = domainCacheHits;
	}

	public long getLookups() {
		return lookups;
	}

	public long getSuccesses() {
		return successes;
	}

	public long getFailures() {
		return failures;
	}

	public long getCacheHits() {
		return cacheHits;
	}

	public long getCnameHits() {
		return cnameHits;
	}

	public long getDomainCacheHits() {
		return domainCacheHits;
	}
}
