package com.dalnonex.common.http.utest;

import com.dalnonex.common.http.HttpClientFactory;

import java.net.URL;

import junit.framework.TestCase;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * These tests set the JVM-wide http.proxy* system properties, so each one clears them in finally.
 * Otherwise a failed assertion would leak a proxy setting into later tests in the same JVM.
 */
public class HttpClientFactoryUnitTest extends TestCase {
	/**
	 * Make sure that if a proxy is defined, and the target URL is not in the bypass list,
	 * that the client will indeed use the proxy. 
	 */
	public void testProxyBypassList_NotInList() throws Exception {
		String proxyHost = "whatever";
		int proxyPort = 8080;
		// This is a pipe-separated bypass list, the format of the standard http.nonProxyHosts
		// property.
		String nonProxyHosts = "www.google.com|www.yahoo.com";
		
		// Set up the proxy
		setProxyProperties(proxyHost, proxyPort, nonProxyHosts);
		try {
			// Let the factory create the client.
			// The URL should be using a proxy, since its host is not in the bypass list.
			HttpClient client = new HttpClientFactory(new URL("http://www.proxied-site.example"), null, null, null, 0).createClient();
			assertNotNull("Factory should never return a null client.", client);
			HttpHost proxy = (HttpHost) client.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY);
			assertNotNull("There should be a proxy configured in the client.", proxy);
			assertEquals("Incorrect proxy host name.", proxyHost, proxy.getHostName());
			assertEquals("Incorrect proxy port.", proxyPort, proxy.getPort());
		}
		finally {
			// Always restore the previous state (basically clear the proxy properties again)
			clearProxyProperties();
		}
	}
	
	/**
	 * Make sure that if a proxy is defined, and the target URL is in the bypass list,
	 * that the client will indeed NOT use the proxy. 
	 */
	public void testProxyBypassList_InList() throws Exception {
		String proxyHost = "whatever";
		int proxyPort = 8080;
		String nonProxyHosts = "www.google.com|www.yahoo.com";
		
		// Set up the proxy
		setProxyProperties(proxyHost, proxyPort, nonProxyHosts);
		try {
			// Let the factory create the client.
			// The URL should NOT be using a proxy, since www.yahoo.com is in the bypass list.
			HttpClient client = new HttpClientFactory(new URL("http://www.yahoo.com"), null, null, null, 0).createClient();
			assertNotNull("Factory should never return a null client.", client);
			assertNull("There should not be a proxy configured in the client.", 
						client.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY));
		}
		finally {
			// Always restore the previous state (basically clear the proxy properties again)
			clearProxyProperties();
		}
	}

	/**
	 * Make sure that if a proxy is defined, and the target URL is localhost,
	 * that the client will indeed NOT use the proxy. 
	 */
	public void testProxyBypassList_IgnoreLocalhost() throws Exception {
		String proxyHost = "whatever";
		int proxyPort = 8080;
		String nonProxyHosts = "www.google.com|www.yahoo.com";
		
		// Set up the proxy
		setProxyProperties(proxyHost, proxyPort, nonProxyHosts);
		try {
			// Let the factory create the client.
			// The URL should NOT be using a proxy, since it's localhost.
			HttpClient client = new HttpClientFactory(new URL("http://localhost:4440"), null, null, null, 0).createClient();
			assertNotNull("Factory should never return a null client.", client);
			assertNull("There should not be a proxy configured in the client.", 
						client.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY));
		}
		finally {
			// Always restore the previous state (basically clear the proxy properties again)
			clearProxyProperties();
		}
	}

	private void setProxyProperties(String proxyHost, int proxyPort, String nonProxyHosts) {
		System.setProperty("http.proxyHost", proxyHost);
		System.setProperty("http.proxyPort", Integer.toString(proxyPort));
		
		// With null, any existing http.nonProxyHosts value is left in place.
		if (nonProxyHosts != null) {
			System.setProperty("http.nonProxyHosts", nonProxyHosts);
		}
	}

	/**
	 * This removes the properties outright, so values that were set before the test are not
	 * brought back.
	 */
	private void clearProxyProperties() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
	}

}
