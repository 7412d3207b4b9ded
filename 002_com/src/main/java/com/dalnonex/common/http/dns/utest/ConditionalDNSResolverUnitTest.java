/*
 * Checks that a host-routing resolver answers each registered host name from its own static
 * resolver and sends any other name to the default one.
 */
package com.dalnonex.common.http.dns.utest;

import com.dalnonex.common.http.dns.HostRoutingResolver;
import com.dalnonex.common.http.dns.StaticResolver;

import junit.framework.TestCase;

public class ConditionalDNSResolverUnitTest extends TestCase {

	public void testConditionalResolver() throws Exception {
		@SuppressWarnings("resource")
		HostRoutingResolver cr = new HostRoutingResolver(new StaticResolver("1.2.3.4")).addHostResolver(
				"foo", new StaticResolver("5.6.7.8")).addHostResolver("bar", new StaticResolver("9.10.11.12"));

		// InetAddress.toString gives "name/address", so each check covers both the queried name
		// and the mapped address.
		assertEquals("Incorrect address returned for host name 'foo'.", "foo/5.6.7.8", cr.resolve("foo")[0].toString());
		assertEquals("Incorrect address returned for host name 'bar'.", "bar/9.10.11.12", cr.resolve("bar")[0].toString());
		assertEquals("Incorrect address returned for host name 'baz' (should use the default).", "baz/1.2.3.4", cr.resolve("baz")[0].toString());
	}

}
