package com.dalnonex.common.http.utest;

import com.dalnonex.common.http.HttpClientFactory;

import java.net.URL;

import junit.framework.TestCase;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * Unit test for HttpClientFactory
 */
public class HttpClientFactoryUnitTest extends TestCase {

    /**
     * The target host is not in the bypass list, so the client must carry the configured proxy as
     * its default route.
     */
    public void testProxyBypassList_NotInList() throws Exception {
        // configure proxy "whatever:8080" with a bypass list that does not contain the
        // target host; the properties are cleared in finally
        final String proxyHost = "whatever";
        final int proxyPort = 8080;
        // "|" separates entries, as the standard http.nonProxyHosts property expects.
        final String proxyBypass = "www.google.com|www.yahoo.com";
        setProxyProperties(proxyHost, proxyPort, proxyBypass);

        try {
            final HttpClientFactory factory =
                    new HttpClientFactory(new URL("http://www.vendor.example"), null, null, null, 0);
            final HttpClient client = factory.createClient();
            assertNotNull("Factory should never return a null client.", client);

            // DEFAULT_PROXY holds an HttpHost when a proxy is set. Its absence means connections
            // go direct.
            final Object proxyConfig = client.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY);
            assertNotNull("There should be a proxy configured in the client.", proxyConfig);

            final HttpHost proxy = (HttpHost) proxyConfig;
            assertEquals("Incorrect proxy host name.", proxyHost, proxy.getHostName());
            assertEquals("Incorrect proxy port.", proxyPort, proxy.getPort());
        } finally {
            // System properties are JVM-wide. Clearing them in finally keeps later tests from
            // inheriting the proxy, even when an assertion fails.
            clearProxyProperties();
        }
    }

    /**
     * The target host matches the second bypass entry exactly, so no default proxy may be set.
     */
    public void testProxyBypassList_InList() throws Exception {
        // configure proxy "whatever:8080" as a proxy that bypassed for "www.yahoo.com"
        final String proxyHost = "whatever";
        final int proxyPort = 8080;
        final String proxyBypass = "www.google.com|www.yahoo.com";
        setProxyProperties(proxyHost, proxyPort, proxyBypass);

        try {
            final HttpClientFactory factory =
                    new HttpClientFactory(new URL("http://www.yahoo.com"), null, null, null, 0);
            final HttpClient client = factory.createClient();
            assertNotNull("Factory should never return a null client.", client);

            final Object proxyConfig = client.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY);
            assertNull("There should not be a proxy configured in the client.", proxyConfig);
        } finally {
            clearProxyProperties();
        }
    }

    /**
     * localhost is not in the bypass list, so this checks that the factory skips the proxy for it
     * on its own.
     */
    public void testProxyBypassList_IgnoreLocalhost() throws Exception {
        // configure proxy "whatever:8080" as a proxy that bypassed for
        // "www.yahoo.com", but if localhost is used, it should never be
        // used => should prevent calling 'whatever'
        final String proxyHost = "whatever";
        final int proxyPort = 8080;
        final String proxyBypass = "www.google.com|www.yahoo.com";
        setProxyProperties(proxyHost, proxyPort, proxyBypass);

        try {
            final HttpClientFactory factory =
                    new HttpClientFactory(
                            new URL("http://localhost:4440"), null, null, null, 0);
            final HttpClient client = factory.createClient();
            assertNotNull("Factory should never return a null client.", client);

            final Object proxyConfig = client.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY);
            assertNull("There should not be a proxy configured in the client.", proxyConfig);
        } finally {
            clearProxyProperties();
        }
    }

    /**
     * @param proxyHost proxy host name.
     * @param proxyPort proxy port.
     * @param proxyBypass "|" separated list of hosts that should be bypassed; may be
     * <code>null</code>, in which case the property is not set.
     */
    private void setProxyProperties(
        final String proxyHost,
        final int proxyPort,
        final String proxyBypass) {
        System.setProperty("http.proxyHost", proxyHost);
        System.setProperty("http.proxyPort", Integer.toString(proxyPort));
        // A null bypass list leaves any earlier http.nonProxyHosts value in place.
        if (proxyBypass != null) {
            System.setProperty("http.nonProxyHosts", proxyBypass);
        }
    }

    /**
     * Clears proxy properties.
     */
    private void clearProxyProperties() {
        // Clearing an unset key does nothing, so this is harmless when some properties were never
        // set.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }
}
