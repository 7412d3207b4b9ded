/*
 * Resolves host names with InetAddress.getAllByName, counting lookups, successes and failures in
 * atomic counters that getStats copies into a ResolverStats snapshot; close releases nothing.
 */
package com.dalnonex.common.http.dns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicLong;

public final class CountingResolver implements DnsResolver {
	private AtomicLong lookupCount;
	private AtomicLong successCount;
	private AtomicLong failureCount;

	public CountingResolver() {
		lookupCount = new AtomicLong();
		successCount = new AtomicLong();
		failureCount = new AtomicLong();
	}

	@Override
	public InetAddress[] resolve(String host) throws IOException {
		// Counted before the lookup, so a call still in progress shows in lookups but in neither
		// outcome.
		lookupCount.incrementAndGet();
		try {
			InetAddress[] addrs = InetAddress.getAllByName(host);
			successCount.incrementAndGet();
			return addrs;
		} catch (UnknownHostException e) {
			failureCount.incrementAndGet();
			throw e;
		}
	}

	@Override
	public ResolverStats getStats() {
		return new ResolverStats(lookupCount.get(), successCount.get(),
				failureCount.get());
	}

	@Override
	public void close() {
	}
}
