package com.dalnonex.common.http.dns.utest;

import com.dalnonex.common.http.dns.DnsResolver;
import com.dalnonex.common.http.dns.ResolverStats;
import com.dalnonex.common.http.dns.RecursiveResolver;
import com.dalnonex.common.misc.TestHelpers;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

public class RecursiveDNSResolverUnitTest extends TestCase {
	
	private DnsResolver resolver;

	@Override
	protected void setUp() throws Exception {
		// A fresh resolver for each test starts the stats counters at zero, which every assertion
		// on exact counts relies on.
		resolver = new RecursiveResolver(null, -1, -1, false) ;
	}

	public void testCache() throws Exception {
		resolver.resolve("www.google.com"); // first one is a lookup
		resolver.resolve("www.google.com"); // second one is a cache hit
		
		ResolverStats stats = resolver.getStats();
		assertEquals("There were two lookups.", 2, stats.getLookups());
		assertEquals("Both lookups should have succeeded.", 2, stats.getSuccesses());
		assertEquals("Neither lookup should have failed.", 0, stats.getFailures());
		assertEquals("There should be one cache hit (for the second lookup).",1, stats.getCacheHits());
	}
	
	public void testAuthorityCache() throws Exception {
		resolver.resolve("www.google.com"); // first one is a lookup, and also loads the cache with google's authoritative names
		resolver.resolve("images.google.com"); // should get an authority cache hit
		
		ResolverStats stats = resolver.getStats();
		assertEquals("There were two lookups.", 2, stats.getLookups());
		assertEquals("Both lookups should have succeeded.", 2, stats.getSuccesses());
		assertEquals("Neither lookup should have failed.", 0, stats.getFailures());
		// images.google.com is a different name, so it misses the host cache and only the cached
		// google.com domain data is reused.
		assertEquals("Both lookups should have been cache misses.",0, stats.getCacheHits());
		assertEquals("There should be one authority cache hit (for the second lookup).",1, stats.getDomainCacheHits());
	}
	
	public void testRandomizedResults() throws Exception {
		// n must match the loop bound below, and the expected cache hits are n - 1, here 9.
		int n = 10;
		Set<InetAddress> addresses = new HashSet<InetAddress>();
		
		// since google lists multiple addresses if we do our lookup often enough we should
		// eventually receive more than one different answer
		for (int i=0;i<10;i++) {
			InetAddress[] addrs = resolver.resolve("www.google.com");
			InetAddress addr = addrs[0];
			addresses.add(addr);
			System.out.println("Got address: "+addr);
		}		
		
		// Nine of the ten calls are cache hits, so this expects a cached answer to come back in
		// varying order.
		TestHelpers.assertGreaterThan("Should not have received the same result each time.", 1, addresses.size());
		
		ResolverStats stats = resolver.getStats();
		assertEquals("Incorrect # of lookups.", n, stats.getLookups());
		assertEquals("All lookups should have succeeded.", n, stats.getSuccesses());
		assertEquals("No lookup should have failed.", 0, stats.getFailures());
		assertEquals("Every lookup after the first should have been a cache hit.", 9, stats.getCacheHits());
	}

}
