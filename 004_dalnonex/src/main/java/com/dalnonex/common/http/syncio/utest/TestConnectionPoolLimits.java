/*
 * Checks per-host and total connection limits in PooledConnectionManager by timing two threads
 * that each send one GET to a server path that delays its reply by DEFAULT_WAIT_MILLIS. If the
 * pool lets both requests hold a connection at once, the total time is near one delay. If the pool
 * makes one wait, the total exceeds two delays, and with a short wait limit the waiting thread
 * fails with ConnectionPoolTimeoutException. Failures inside the threads are stored and rethrown
 * on the test thread after both join.
 */
package com.dalnonex.common.http.syncio.utest;

import com.dalnonex.common.http.syncio.PooledConnectionManager;
import com.dalnonex.common.http.syncio.SimulatedRequestStats;
import com.dalnonex.common.http.syncio.SyncHttpAdapter;
import com.dalnonex.common.misc.TestUtils;
import com.dalnonex.common.xml.Timer;

import junit.framework.TestCase;

import org.apache.http.conn.ConnectionPoolTimeoutException;

public class TestConnectionPoolLimits extends TestCase {

    private static final int SINGLE_CONNECTION_LIMIT = 1;
    /**
     * Server-side delay per request, passed as timeToDelay; the timing bounds are built from it,
     * for example 2 × 10000 = 20000 ms for serialized requests.
     */
    private static final int DEFAULT_WAIT_MILLIS = 10000;

    public void testSingleHostTwoConnectionsPerHost() throws Exception {
        long time = timeGets("localhost", "localhost", 2, 30000);
        TestUtils.assertLessThan("Requests should not have blocked each other (total time is too long).",
                DEFAULT_WAIT_MILLIS + 2000, time);
    }

    /**
     * One connection per host and both threads on the same host, so the second request waits for
     * the first, giving a total time above 20000 ms.
     */
    public void testSingleHostOneConnectionPerHost() throws Exception {
        long time = timeGets("localhost", "localhost", 1, 30000);
        TestUtils.assertGreaterThan("Requests should have blocked each other (total time is too short).",
                2 * DEFAULT_WAIT_MILLIS, time);
    }

    public void testTwoHostsOneConnectionPerHost() throws Exception {
        long time = timeGets("localhost", "127.0.0.1", 1, 30000);
        TestUtils.assertLessThan("Requests should not have blocked each other (total time is too long).",
                DEFAULT_WAIT_MILLIS + 3000, time);
    }

    /**
     * The second thread needs the only connection while the first holds it for about 10000 ms,
     * longer than the 5000 ms passed as the third manager argument. The stored
     * ConnectionPoolTimeoutException is rethrown by runGetThreads and caught here.
     */
    public void testConnectionPoolTimeout() throws Exception {
        try {
            timeGets("localhost", "localhost", 1, 5000);
            fail("Should have timed out waiting for a connection.");
        } catch (ConnectionPoolTimeoutException e) {
            // Expected
        }
    }

    public void testMaxTotalConnections() throws Exception {
        // This is really a special case of the one-connections-per-host test
        // above, but it's important to test the MAX_TOTAL_CONNECTIONS parameter.
        long time = timeGetsWithLimit("localhost", "localhost", 2, SINGLE_CONNECTION_LIMIT, 30000);
        TestUtils.assertGreaterThan("Requests should have blocked each other (total time is too short).",
                2 * DEFAULT_WAIT_MILLIS, time);
    }

    private long timeGets(String host1, String host2, int connectionsPerHost, int connectTimeoutMillis) throws Exception {
        // Passes DEFAULT_WAIT_MILLIS as the total connection limit as well, a value far above the
        // two threads used, so only connectionsPerHost decides whether they wait.
        return timeGetsWithLimit(host1, host2, connectionsPerHost, DEFAULT_WAIT_MILLIS, connectTimeoutMillis);
    }

    private long timeGetsWithLimit(String host1, String host2, int connectionsPerHost, int connectionLimit, int connectTimeoutMillis) throws Exception {
        final int idleRefresh = -1;
        final int connectionRefresh = -1;

        PooledConnectionManager connMgr = new PooledConnectionManager(connectionLimit, connectionsPerHost,
                connectTimeoutMillis, idleRefresh, connectionRefresh);

        long start = System.currentTimeMillis();

        // Times the whole run, from thread start through join, so the elapsed figure covers both
        // requests including any wait for a pooled connection.
        runGetThreads(connMgr, new String[] { host1, host2 }, true);

        long elapsed = System.currentTimeMillis() - start;
        System.out.println("Completed in " + elapsed + " ms.");

        return elapsed;
    }

    private void runGetThreads(PooledConnectionManager connMgr, String[] hosts, boolean requestKeepAlive) throws Exception {
        GetThread[] threads = new GetThread[hosts.length];
        for (int i = 0; i < threads.length; i++) {
            String queryString = "?timeToDelay=" + DEFAULT_WAIT_MILLIS;
            SyncHttpAdapter request = new SyncHttpAdapter(hosts[i], "/concerto/DevTest/delay" + queryString,
                    8080, "", "", null);
            threads[i] = new GetThread(connMgr, request, i + 1, 1);
            threads[i].setDaemon(true);
        }

        for (int i = 0; i < threads.length; i++) {
            threads[i].start();
        }

        for (int i = 0; i < threads.length; i++) {
            threads[i].join();
        }

        // Only the first stored failure in thread order is rethrown, and only after every thread
        // has joined.
        for (int i = 0; i < threads.length; i++) {
            if (threads[i].hasException()) {
                throw threads[i].getException();
            }
        }
    }

    /**
     * This thread starts a session and makes the provided number <CODE>getsPerThread</CODE> of requests.
     */

    private class GetThread extends Thread {

        private Timer connManager;
        private SyncHttpAdapter request;
        private int threadId;
        private int getsPerThread;
        private Exception failure;

        /**
         * The manager arrives as a Timer and is handed to sendBinary unchanged; each thread sends
         * getsPerThread requests, one in every test here.
         */
        public GetThread(Timer connManager, SyncHttpAdapter request, int threadId, int getsPerThread) {
            this.connManager = connManager;
            this.request = request;
            this.threadId = threadId;
            this.getsPerThread = getsPerThread;
        }

        public boolean hasException() {
            return failure != null;
        }

        public Exception getException() {
            return failure;
        }

        @Override
        public void run() {

            for (int i = 0; i < this.getsPerThread; i++) {
                try {
                    String requestLine = this.request.buildRequest("GET");

                    SimulatedRequestStats reqStats = new SimulatedRequestStats();
                    this.request.sendBinary(requestLine, reqStats, null, this.connManager, null);
                } catch (Exception e) {
                    System.out.println("Session " + this.threadId + " failed.");
                    e.printStackTrace(System.out);
                    this.failure = e;
                }
            }
        }

    }

}
