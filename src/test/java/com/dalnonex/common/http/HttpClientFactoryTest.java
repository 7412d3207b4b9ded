/*
 * Runs clients built by HttpClientFactory against two LoopbackServer instances, one TLS and one
 * plain, and checks the status code and echoed body each returns. The first case moves from Basic
 * credentials over HTTPS, with the right and a wrong password, to a host name that only a
 * StaticResolver maps to loopback, and then to a request routed through the proxy named in the
 * http.proxyHost and http.proxyPort system properties. The second case checks the proxy a client
 * gets when only the host property is set. System properties are process-wide, so each case clears
 * them in a finally block.
 */
package com.dalnonex.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.http.dns.StaticResolver;

import java.net.InetAddress;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

/**
 * W1: clients made by HttpClientFactory: Basic credentials over TLS, a route resolver, and the
 * proxy named by the http.proxyHost settings.
 */
public class HttpClientFactoryTest
{
	private static String get(HttpClient client, String url) throws Exception
	{
		HttpResponse response = client.execute(new HttpGet(url));
		// Joins the status code and body with a space, so an echo of a GET reads as "200 echo GET
		// /path " with the trailing space that LoopbackServer adds before an empty body.
		return response.getStatusLine().getStatusCode() + " " + EntityUtils.toString(response.getEntity());
	}

	@Test
	public void credentialsTlsResolverAndProxy() throws Exception
	{
		try (LoopbackServer tls = new LoopbackServer(true); LoopbackServer plain = new LoopbackServer(false))
		{
			String secure = "https://localhost:" + tls.getPort() + "/auth/report";
			// For a 200 here the client has to finish the TLS handshake with the loopback.p12
			// certificate and send the Basic header that the /auth path demands.
			assertEquals("200 echo GET /auth/report ", get(HttpClientFactory.create(new URL(secure), "user", "secret", "Basic", 5000), secure));
			// With the wrong password LoopbackServer answers 401 with a Basic challenge, and the
			// client is expected to return that status rather than throw.
			assertEquals(401, HttpClientFactory.create(new URL(secure), "user", "wrong", "Basic", 5000)
					.execute(new HttpGet(secure)).getStatusLine().getStatusCode());

			String named = "http://repository.test:" + plain.getPort() + "/status";
			HttpClientFactory factory = new HttpClientFactory(new URL(named), null, null, null, 5000);
			factory.setRouteResolver(new StaticResolver(InetAddress.getByName("127.0.0.1")));
			assertEquals("200 echo GET /status ", get(factory.createClient(), named));

			// Set after the plain server is up, so its port can serve as the proxy port; the
			// proxied request then reaches it with the absolute URI, which the echo repeats.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(plain.getPort()));
			try
			{
				String elsewhere = "http://elsewhere.test/page";
				String viaProxy = get(HttpClientFactory.create(new URL(elsewhere), null, null, null, 5000), elsewhere);
				assertTrue(viaProxy, viaProxy.startsWith("200 echo GET http://elsewhere.test/page"));
			}
			finally
			{
				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
			}
		}
	}

	@Test
	public void proxyWithoutPortSetting() throws Exception
	{
		System.setProperty("http.proxyHost", "127.0.0.1");
		try
		{
			HttpClient client = HttpClientFactory.create(new URL("http://elsewhere.test/page"), null, null, null, 5000);
			// With no http.proxyPort the expected proxy is the host on port 80, read from the
			// DEFAULT_PROXY client parameter; no request is sent.
			assertEquals(new HttpHost("127.0.0.1", 80), client.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY));
		}
		finally
		{
			System.clearProperty("http.proxyHost");
		}
	}
}
