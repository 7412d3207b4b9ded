package com.dalnonex.common.http.dns;

import java.io.IOException;
import java.net.InetAddress;

/**
 * DNS resolution service.
 */
public interface DnsResolver {
	/**
	 * Resolves the supplied host name.
	 * 
	 * @param host
	 *            the host name
	 * @return the resolved addresses
	 * @throws IOException
	 *             if the resolution fails
	 */
	InetAddress[] resolve(String host) throws IOException;

	/**
	 * Returns resolver statistics. Implementations may return {@code null}
	 * when no statistics are kept.
	 * 
	 * @return the stats or {@code null}
	 */
	ResolverStats getStats();

	/**
	 * Close this resolver and free up any resources.
	 */
	void close();
}
