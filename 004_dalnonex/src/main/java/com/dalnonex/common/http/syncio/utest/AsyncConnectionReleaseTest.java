/*
 * Checks that polling a MetricsHttpClient for metrics while another thread releases its connection
 * never throws IllegalStateException. Each of ten rounds builds a client on one shared
 * PooledConnectionManager and runs a GET against a server on localhost:8080. It then hands the
 * client's connection to a daemon thread that calls releaseConnection, while the test thread calls
 * poll in a tight loop for 200 ms. Because the outcome depends on thread timing, a passing run
 * shows only that no clash happened in those ten rounds.
 */
package com.dalnonex.common.http.syncio.utest;

import com.dalnonex.common.http.syncio.MeteredConnection;
import com.dalnonex.common.http.syncio.MetricsHttpClient;
import com.dalnonex.common.http.syncio.PooledConnectionManager;

import junit.framework.TestCase;

import org.apache.http.HttpClientConnection;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.BasicHttpContext;

/**
 * Test clearing the connection while metrics are being retrieved
 * on the main test thread.
 *
 */

public class AsyncConnectionReleaseTest extends TestCase {
    /**
     * Runnable that releases one connection from its own thread; the constructor's cast requires
     * the client's connection to be a MeteredConnection, otherwise it throws ClassCastException
     * before any thread starts.
     */
    private static class ReleaseConnectionThread implements Runnable {
        private MeteredConnection connection;

        public ReleaseConnectionThread(HttpClientConnection connection) {
            this.connection = (MeteredConnection) connection;
        }

        @Override
        public void run(){
            System.out.println("releasing connection in thread at: " + System.currentTimeMillis());
            connection.releaseConnection();
            System.out.println("after releasing connection in thread at: " + System.currentTimeMillis());
        }
    }
    public void test_metrics_retrieval_with_asynch_connection_release() throws Exception {

        PooledConnectionManager connMgr = new PooledConnectionManager(1,1,60000,2,10);
        MetricsHttpClient client;
        boolean exceptionOccured = false;
        for (int i = 0; i < 10; i++) {
            client = MetricsHttpClient.create(connMgr, 120000L, null, false, null);
            executeRequest(client);
            // The connection is taken after executeRequest returns, so the releaser works on the
            // connection that served this round's GET.
            ReleaseConnectionThread releaser = new ReleaseConnectionThread(client.getConnection());
            Thread releaserThread = new Thread(releaser);
            releaserThread.setName("AsyncConnectionReleaseTestThread");
            releaserThread.setDaemon(true);
            releaserThread.start();
            try {
                long start = System.currentTimeMillis();
                // loop for 200 ms
                while (System.currentTimeMillis() - start < 200) {
                    client.poll();
                }
            } catch (IllegalStateException ex) {
                System.out.println("got illegal state exception on request number: " + i);
                exceptionOccured = true;
            }
        }

        assertTrue("test failed. we did get an illegal state exception", !exceptionOccured);
    }

    private HttpResponse executeRequest(MetricsHttpClient client) throws Exception {
        return client.execute(new HttpHost("localhost", 8080, "http"),
                              new HttpGet("http://localhost:8080/concerto/SampleApp.html"),
                              new BasicHttpContext());
    }

}
