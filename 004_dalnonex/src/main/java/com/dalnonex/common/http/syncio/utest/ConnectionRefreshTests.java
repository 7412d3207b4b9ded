/*
 * Checks when a PooledConnectionManager replaces a pooled connection, by watching the request
 * count in the connection metrics. Each test builds a manager with one connection in total and per
 * route, sends GETs to a server on localhost:8080 with pauses between them, and reads each entity
 * fully. It then asserts whether the count kept growing (same connection) or fell back to 1 (fresh
 * connection). The fourth and fifth constructor arguments fill the positions that
 * TestConnectionPoolLimits names idleRefresh and connectionRefresh; -1 is passed where a test
 * expects no refresh of that kind.
 */
package com.dalnonex.common.http.syncio.utest;

import com.dalnonex.common.http.syncio.MetricsHttpClient;
import com.dalnonex.common.http.syncio.PooledConnectionManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import junit.framework.TestCase;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;

/**
 * Tests for the connection refresh behavior.
 *
 */

public class ConnectionRefreshTests extends TestCase {

    /**
     * Ten seconds, longer than the refresh value 5 used by the single-refresh tests, so a refresh
     * is expected to have fallen due by the next request.
     */
    private static final long PAUSE_MILLIS = 10000;

    public void test_refresh_defaults() throws Exception {
        // Both refresh arguments are -1, and the test expects counts 1, 2, 3 on one connection
        // even across two 10-second pauses.
        PooledConnectionManager connMgr = new PooledConnectionManager(1,1,60000,-1,-1);
        MetricsHttpClient client = createClient(connMgr);
        // The assertions need the request count to add up across requests; a count of 1 after a
        // later request is read as a fresh connection.
        client.setResetMetrics(false);

        HttpResponse response;
        response = executeRequest(client);
        readEntity(response.getEntity());
        long requestCount = client.getConnection().getMetrics().getRequestCount();
        assertTrue("should have gotten 1 request in metrics following initial request, got " +
                requestCount, requestCount == 1);
        Thread.sleep(PAUSE_MILLIS);
        response = executeRequest(client);
        readEntity(response.getEntity());
        requestCount = client.getConnection().getMetrics().getRequestCount();
        assertTrue("should have gotten 2 request in metrics following second request, got " +
                requestCount, requestCount == 2);
        Thread.sleep(PAUSE_MILLIS);
        response = executeRequest(client);
        readEntity(response.getEntity());
        requestCount = client.getConnection().getMetrics().getRequestCount();
        assertTrue("should have gotten 3 request in metrics following second request, got " +
                requestCount, requestCount == 3);
    }

    /**
     * Two quick requests are expected on one connection (counts 1 and 2); after the 10-second
     * pause the fifth argument, 5, is expected to have forced a new connection, so the count is 1
     * again.
     */
    public void test_just_connection_refresh() throws Exception {
        PooledConnectionManager connMgr = new PooledConnectionManager(1,1,60000,-1,5);
        MetricsHttpClient client = createClient(connMgr);
        client.setResetMetrics(false);

        HttpResponse response;
        response = executeRequest(client);
        readEntity(response.getEntity());
        long requestCount = client.getConnection().getMetrics().getRequestCount();
        assertTrue("should have gotten 1 request in metrics following initial request, got " +
                requestCount, requestCount == 1);
        response = executeRequest(client);
        readEntity(response.getEntity());
        requestCount = client.getConnection().getMetrics().getRequestCount();
        assertTrue("should have gotten 2 request in metrics following second request, got " +
                requestCount, requestCount == 2);
        Thread.sleep(PAUSE_MILLIS);
        response = executeRequest(client);
        readEntity(response.getEntity());
        requestCount = client.getConnection().getMetrics().getRequestCount();
        assertTrue("should have gotten 1 request in metrics following third request, got " +
                requestCount, requestCount == 1);
    }

    /**
     * Mirror of the previous test with the value 5 moved to the fourth argument: the 10-second
     * idle gap is expected to retire the connection before the third request.
     */
    public void test_just_idle_connection_refresh() throws Exception {
        PooledConnectionManager connMgr = new PooledConnectionManager(1,1,60000,5,-1);
        MetricsHttpClient client = createClient(connMgr);
        client.setResetMetrics(false);

        HttpResponse response;
        response = executeRequest(client);
        readEntity(response.getEntity());
        long requestCount = client.getConnection().getMetrics().getRequestCount();
        assertTrue("should have gotten 1 request in metrics following initial request, got " +
                requestCount, requestCount == 1);
        response = executeRequest(client);
        readEntity(response.getEntity());
        requestCount = client.getConnection().getMetrics().getRequestCount();
        assertTrue("should have gotten 2 request in metrics following second request, got " +
                requestCount, requestCount == 2);
        Thread.sleep(PAUSE_MILLIS);
        response = executeRequest(client);
        readEntity(response.getEntity());
        requestCount = client.getConnection().getMetrics().getRequestCount();
        assertTrue("should have gotten 1 request in metrics following third request, got " +
                requestCount, requestCount == 1);
    }

    /**
     * With idle value 5 and connection value 10, a request about every second keeps the connection
     * from ever sitting idle 5 seconds. The loop repeats until the count drops to 1, and the test
     * expects that to take at least 10 seconds, for example about ten one-second rounds.
     */
    public void test_connection_refresh_over_idle_refresh() throws Exception {
        PooledConnectionManager connMgr = new PooledConnectionManager(1,1,60000,5,10);
        MetricsHttpClient client = createClient(connMgr);
        client.setResetMetrics(false);

        HttpResponse response;
        response = executeRequest(client);
        readEntity(response.getEntity());
        long requestCount = client.getConnection().getMetrics().getRequestCount();
        assertTrue("should have gotten 1 request in metrics following initial request, got " +
                requestCount, requestCount == 1);
        long startMillis = System.currentTimeMillis();
        do {
            Thread.sleep(1000);
            response = executeRequest(client);
            readEntity(response.getEntity());
        } while (client.getConnection().getMetrics().getRequestCount() > 1);

        long elapsedMillis = System.currentTimeMillis()-startMillis;
        assertTrue("should have only gotten refresh after 10 secs. time: " +
                    (elapsedMillis/1000), elapsedMillis >= 10000);
    }

    /**
     * Idle value 2 with connection value 10: the 3-second sleep exceeds 2 but not 10, so the
     * second request is expected on a fresh connection with a count of 1.
     */
    public void test_idle_refresh_over_connection_refresh() throws Exception {
        PooledConnectionManager connMgr = new PooledConnectionManager(1,1,60000,2,10);
        MetricsHttpClient client = createClient(connMgr);
        client.setResetMetrics(false);

        HttpResponse response;
        response = executeRequest(client);
        readEntity(response.getEntity());
        long requestCount = client.getConnection().getMetrics().getRequestCount();
        assertTrue("should have gotten 1 request in metrics following initial request, got " +
                requestCount, requestCount == 1);
        Thread.sleep(3000);
        response = executeRequest(client);
        readEntity(response.getEntity());
        requestCount = client.getConnection().getMetrics().getRequestCount();
        assertTrue("should have gotten 1 request in metrics following second request, got " +
                requestCount, requestCount == 1);
    }

    /**
     * Drains the entity so the connection can be reused; a null entity yields an empty array. The
     * loop stops on the first read that returns 0 or less.
     */
    private byte[] readEntity(HttpEntity entity) throws Exception {
        byte[] buf = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int readAmount = 0;

        if (entity != null) {
            InputStream input = entity.getContent();
            readAmount = input.read(buf);
            while (readAmount > 0) {
                baos.write(buf, 0, readAmount);
                readAmount = input.read(buf);
            }
        }

        return baos.toByteArray();
    }

    private HttpResponse executeRequest(MetricsHttpClient client) throws Exception {
        return client.execute(new HttpHost("localhost", 8080, "http"),
                              new HttpGet("http://localhost:8080/concerto/SampleApp.html"),
                              new BasicHttpContext());
    }

    /**
     * Builds a MetricsHttpClient over the manager's inner connection manager, using HTTP/1.1,
     * US-ASCII header encoding, RFC 2109 cookies and authentication on. Redirects are off, so
     * every call maps to exactly one request on the pooled connection.
     */
    private MetricsHttpClient createClient(PooledConnectionManager connMgr){
        String userAgent = null;
        HttpParams httpParams = new BasicHttpParams();

        httpParams.setParameter(CoreProtocolPNames.HTTP_ELEMENT_CHARSET, "US-ASCII");
        httpParams.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109);
        httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        httpParams.setParameter(ClientPNames.HANDLE_AUTHENTICATION, true);
        httpParams.setParameter(ClientPNames.HANDLE_REDIRECTS, false);

        httpParams.setParameter(ClientPNames.DEFAULT_HEADERS, null);
        httpParams.setParameter(ClientPNames.VIRTUAL_HOST, null);
        httpParams.setParameter(ClientPNames.MAX_REDIRECTS, null);
        // Integer.MAX_VALUE lets any number of garbage lines come before the status line without
        // failing the response.
        httpParams.setParameter(org.apache.http.params.CoreConnectionPNames.MAX_STATUS_LINE_GARBAGE, Integer.MAX_VALUE);
        return new MetricsHttpClient(connMgr.getConnectionManager(), httpParams);
    }
}
