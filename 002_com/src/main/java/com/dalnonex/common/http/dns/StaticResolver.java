/*
 * Answers every lookup with one address fixed at construction, either given directly or resolved
 * once from a host string.
 */
package com.dalnonex.common.http.dns;

import java.io.IOException;
import java.net.InetAddress;

/**
 * A {@link DnsResolver} that maps all resolution requests to a single, static
 * address.
 */
public final class StaticResolver implements DnsResolver {
	private InetAddress address;

	public StaticResolver(String host) throws IOException {
		if (host == null) {
			throw new NullPointerException();
		}
		this.address = InetAddress.getByName(host);
	}

	public StaticResolver(InetAddress address) {
		if (address == null) {
			throw new NullPointerException();
		}
		this.address = address;
	}

	public InetAddress getAddress() {
		return address;
	}

	@Override
	public InetAddress[] resolve(String host) throws IOException {
		// Pairs the requested host name with the stored address's bytes, so each result reports
		// the name asked for rather than the one used at construction.
		InetAddress addr = InetAddress.getByAddress(host, address.getAddress());
		return new InetAddress[] { addr };
	}

	@Override
	public void close() {
	}

	@Override
	public ResolverStats getStats() {
		throw new UnsupportedOperationException();
	}
}
