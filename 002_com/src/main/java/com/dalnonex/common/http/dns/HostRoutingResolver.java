/*
 * Routes each lookup to the resolver registered for that exact host string, or else to the
 * non-null default; it keeps no statistics and close leaves the delegates open.
 */
package com.dalnonex.common.http.dns;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class HostRoutingResolver implements DnsResolver {
	private DnsResolver defaultResolver;
	private Map<String, DnsResolver> hostResolvers;

	public HostRoutingResolver(DnsResolver defaultResolver) {
		if (defaultResolver == null) {
			throw new NullPointerException();
		}
		this.defaultResolver = defaultResolver;
		hostResolvers = new HashMap<String, DnsResolver>();
	}

	public HostRoutingResolver addHostResolver(String host, DnsResolver resolver) {
		if (host == null) {
			throw new NullPointerException();
		}
		if (resolver == null) {
			throw new NullPointerException();
		}
		// Registering the same host again replaces its resolver, and keys match exactly, so a
		// differently spelled host falls to the default.
		hostResolvers.put(host, resolver);
		return this;
	}

	@Override
	public InetAddress[] resolve(String host) throws IOException {
		DnsResolver resolver = hostResolvers.get(host);
		if (resolver == null) {
			resolver = defaultResolver;
		}
		return resolver.resolve(host);
	}

	@Override
	public void close() {
	}

	@Override
	public ResolverStats getStats() {
		return null;
	}
}
