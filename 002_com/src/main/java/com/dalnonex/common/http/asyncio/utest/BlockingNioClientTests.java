/*
 * JUnit tests that call AsyncHttpRequest.execute as a blocking request through an
 * NioConnectionManager running on a ConnectingReactorManager, against live remote hosts. The
 * single-request tests check either the start of the response or the byte count that an
 * AsyncHttpStatsCollector receives. The multi-thread tests start threadCount GetThreads, each
 * running requestsPerThread sequential GETs, then wait for the threads and the shared latch. They
 * then read the manager's counters to check whether the total or per-host connection limits were
 * hit. Each test builds its own reactor and manager, shuts the manager down only on success, and
 * always stops the reactor in finally.
 */
package com.dalnonex.common.http.asyncio.utest;

import com.dalnonex.common.http.asyncio.AsyncHttpRequest;
import com.dalnonex.common.http.asyncio.ConnectingReactorManager;
import com.dalnonex.common.http.asyncio.NioConnectionManager;
import com.dalnonex.common.concurrent.Counter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import junit.framework.TestCase;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpRequest;

/**
 * Get requests from multiple target servers
 */
public class BlockingNioClientTests extends TestCase {

    /**
     * Parallel lists: entry i of hosts, ports and paths together describe one target, and runTest
     * picks entries by thread index modulo the list size.
     */
    ArrayList<String> hosts;
    ArrayList<Integer> ports;
    ArrayList<String> paths;

    NioConnectionManager connectionManager = null;

    ArrayList<HttpRequest> requests;

    /**
     * Replaced in each multi-thread test by a Counter sized to threadCount.
     */
    Counter latch = new Counter(10);

    int threadCount;
    int requestsPerThread;

    // Commons Logging instance.
    private static Log log = LogFactory.getLog(BlockingNioClientTests.class);

    public void setUp() throws Exception {
        hosts = new ArrayList<String>();
        hosts.add("www.ibm.com");

        ports = new ArrayList<Integer>();
        ports.add(new Integer(80));

        requests = new ArrayList<HttpRequest>();
        paths = new ArrayList<String>();
        paths.add("/");
    }

    public void test_basic() throws Exception {
        ConnectingReactorManager reactor = new ConnectingReactorManager();

        try {

            // Passing -1 for both the total and per-host limits leaves them unlimited, as the
            // assertion messages in the limit tests state.
            this.connectionManager = new NioConnectionManager(reactor, -1, -1, 2 * 60 * 1000, true);

            AsyncHttpRequest currentRequest = new AsyncHttpRequest("www.ibm.com", "/", 80, "",
                                                                   "", null, null,
                                                                   this.connectionManager);
            currentRequest.createHttpRequest("GET");
            // The check compares against the start of getBody, which this test expects to begin
            // with the status line of a 302 redirect.
            assertTrue("response differs from reference response", currentRequest.execute(currentRequest.getHttpRequest(), null, null).getBody().startsWith("HTTP/1.1 302 Found"));
            this.connectionManager.shutdown();
        } finally {
            // Runs whether or not the request or assertion threw. The manager shutdown above runs
            // only when both succeed.
            reactor.stop();
        }
    }

	/**
     * Sends a request with a stats collector attached and checks the collector's byte count.
     *  
     * @throws Exception if the request fails to complete
     * **/
    public void test_basic_with_stats() throws Exception {
 
        ConnectingReactorManager reactor = new ConnectingReactorManager();

        try {
            this.connectionManager = new NioConnectionManager(reactor, -1, -1, 2 * 60 * 1000, true);

            AsyncHttpStatsCollector theSimulator = new AsyncHttpStatsCollector();
                                                                   
            AsyncHttpRequest currentRequest = new AsyncHttpRequest("samples.example", "/SamplePages/?", 443, "",
                                                                   "", null, null,
                                                                   this.connectionManager);

            currentRequest.createHttpRequest("GET");
            // The collector passed as the second argument receives the stat setter calls. The test
            // then reads its package-visible bytesReceived field directly.
            currentRequest.execute(currentRequest.getHttpRequest(), theSimulator, null);

            // Accepts 11500 bytes plus or minus 10.
            assertTrue("m_totalBytesReceived should be approximately 11500", theSimulator.bytesReceived >= 11490 && theSimulator.bytesReceived <= 11510);
            this.connectionManager.shutdown();
        } finally {
            reactor.stop();
        }
    }

    public void test_10ThreadsWith10Requests() throws Exception {
        ConnectingReactorManager reactor = new ConnectingReactorManager();

        try {

            this.connectionManager = new NioConnectionManager(reactor, -1, -1, 2 * 60 * 1000, true);

            threadCount = 10;
            requestsPerThread = 10;

            latch = new Counter(threadCount);

            runTest(true);
            // Read after runTest has joined every thread, so with 10 threads of 10 requests the
            // counters cover all 100 requests.
            int blocked = this.connectionManager.getBlockedRequests();
            int reused = this.connectionManager.getReusedConnections();
            int peak = this.connectionManager.getPeakInUse();
            int perthost = this.connectionManager.getHitMaxPerHostCount();
            int total = this.connectionManager.getHitMaxTotalCount();
            boolean totalStatus = this.connectionManager.isHitMaxTotal();
            boolean perhostStatus = this.connectionManager.isHitMaxPerHost();
            assertTrue("connection manager reports no connections created", blocked > 0);
            assertTrue("connection manager reports no connections reused", reused > 0);

            assertTrue("connection manager reports maximum connections of zero", peak > 0);
            assertTrue("connection manager hit maximum connections per host (these were unlimited)", perthost == 0);
            assertTrue("connection manager hit maximum connections per host (these were unlimited)", perhostStatus == false);
            assertTrue("connection manager hit maximum total connections (these were unlimited)", total == 0);
            assertTrue("connection manager hit maximum total connections (these were unlimited)", totalStatus == false);

            this.connectionManager.shutdown();
        } finally {
            reactor.stop();
        }
    }

    public void test_10ThreadsWith10RequestsWithLimitedTotalConnections() throws Exception {
        ConnectingReactorManager reactor = new ConnectingReactorManager();

        try {

            // Limits the total to 5 connections and leaves the per-host limit unlimited. Ten
            // threads hitting the single setUp host at once are therefore expected to reach the
            // total limit.
            this.connectionManager = new NioConnectionManager(reactor, 5, -1, 2 * 60 * 1000, true);

            threadCount = 10;
            requestsPerThread = 10;

            latch = new Counter(threadCount);

            runTest(true);

            int blocked = this.connectionManager.getBlockedRequests();
            int reused = this.connectionManager.getReusedConnections();
            int peak = this.connectionManager.getPeakInUse();
            int perhostcount = this.connectionManager.getHitMaxPerHostCount();
            int totalcount = this.connectionManager.getHitMaxTotalCount();
            boolean totalstatus = this.connectionManager.isHitMaxTotal();
            boolean perhoststatus = this.connectionManager.isHitMaxPerHost();
            assertTrue("connection manager reports no connections created", blocked > 0);
            assertTrue("connection manager reports no connections reused", reused > 0);
            assertTrue("connection manager reports maximum connections of zero", peak > 0);

            assertTrue("connection manager hit maximum connections per host (these were unlimited)", perhostcount == 0);
            assertTrue("connection manager hit maximum connections per host (these were unlimited)", perhoststatus == false);
            assertTrue("connection manager did not hit maximum total connections (these were limited)", totalcount > 0);
            assertTrue("connection manager did not hit maximum total connections (these were limited)", totalstatus == true);
            this.connectionManager.shutdown();
        } finally {
            reactor.stop();
        }
    }

    public void test_10ThreadsWith10RequestsWithLimitedPerHost() throws Exception {
        ConnectingReactorManager reactor = new ConnectingReactorManager();

        try {

            // Here only the per-host limit is 5. Because every thread targets the same host, that
            // is the limit expected to be reached.
            this.connectionManager = new NioConnectionManager(reactor, -1, 5, 2 * 60 * 1000, true);

            threadCount = 10;
            requestsPerThread = 10;

            latch = new Counter(threadCount);

            runTest(true);
            int blocked = this.connectionManager.getBlockedRequests();
            int reused = this.connectionManager.getReusedConnections();
            int peak = this.connectionManager.getPeakInUse();
            int perhosttotal = this.connectionManager.getHitMaxPerHostCount();
            int totaltotal = this.connectionManager.getHitMaxTotalCount();
            boolean totalstatus = this.connectionManager.isHitMaxTotal();
            boolean perhoststatus = this.connectionManager.isHitMaxPerHost();
            assertTrue("connection manager reports no connections created", blocked > 0);
            assertTrue("connection manager reports no connections reused", reused > 0);
            assertTrue("connection manager reports maximum connections of zero", peak > 0);
            assertTrue("connection manager hit maximum connections per host (these were limited)", perhosttotal > 0);
            assertTrue("connection manager hit maximum connections per host (these were limited)", perhoststatus == true);
            assertTrue("connection manager did not hit maximum total connections (these were unlimited)", totaltotal == 0);
            assertTrue("connection manager did not hit maximum total connections (these were unlimited)", totalstatus == false);
            this.connectionManager.shutdown();
        } finally {
            reactor.stop();
        }
    }

    public void runTest(boolean shutdown) throws Exception {
        GetThread[] gets = new GetThread[threadCount];

        for (int i = 0; i < gets.length; i++) {
            // setUp adds exactly one host, so index is always 0, and every thread shares the same
            // host, port and path.
            int index = i % hosts.size();
            AsyncHttpRequest asyncRequest = new AsyncHttpRequest(hosts.get(index),
                                                                 paths.get(index),
                                                                 ports.get(index).intValue(),
                                                                 "", "", null, null,
                                                                 this.connectionManager);
            // Session ids start at 1 and appear only in error messages.
            gets[i] = new GetThread(hosts.get(index), ports.get(index).intValue(), asyncRequest, i + 1,
                                    requestsPerThread);
            // Daemon threads do not stop the JVM from exiting if one of them hangs.
            gets[i].setDaemon(true);
        }

        for (int j = 0; j < gets.length; j++) {
            gets[j].start();
        }
        // Joining first means every GetThread loop has ended before the latch wait.
        for (int j = 0; j < gets.length; j++) {
            gets[j].join();
        }

        // When requestsPerThread is positive, each thread decrements the latch at least once:
        // after a successful last request or after any failed request. A thread whose last request
        // fails, or that fails several times, decrements more than once.
        latch.awaitZero();

        // rethrow the first failure recorded by any thread
        for (int j = 0; j < gets.length; j++) {
            // Threads are checked in index order. Each thread holds its most recent failure,
            // because run keeps looping after an exception.
            if (gets[j].hasException()) {
                throw gets[j].getException();
            }
        }
    }

    /**
     * Perform a blocking get in a thread
     *
     */
    private class GetThread extends Thread {
        private AsyncHttpRequest request;
        private int sessionId;
        private int requestCount;
        private Exception exception;

        FileWriter logWriter = null;

        public GetThread(String hostName, int port, AsyncHttpRequest currentRequest, int id,
                         int gets) throws IOException {
            this.request = currentRequest;
            this.exception = null;
            this.sessionId = id;
            this.requestCount = gets;

            // Every GetThread opens the same file in the user's home directory, overwriting it,
            // and writes a marker line. A failure to open it throws out of runTest before any
            // thread starts.
            this.logWriter = new FileWriter(
                    new File(System.getProperty("user.home") + "/thread_io_log.txt"));
            logWriter.write("hello\n");
            logWriter.flush();
        }

        public boolean hasException() {
            return (this.exception != null);
        }

        public Exception getException() {
            return this.exception;
        }

        @Override
        public void run() {
            
            for (int i = 0; i < this.requestCount; i++) {
                
                HttpRequest currentRequest = null;
                try {
                                        
                    // Builds a fresh GET from the shared AsyncHttpRequest's settings on each
                    // iteration.
                    currentRequest = request.createHttpRequest("GET");
                    // Only prints a marker when the GET carries a Content-Length header. It does
                    // not affect the request or the outcome.
                    if (currentRequest.getHeaders("Content-Length").length > 0)
                        System.out.println("here's one");

                    this.request.execute(currentRequest, null, null);
                    // Decrements only when the last iteration succeeds. Failed iterations
                    // decrement in the catch block instead.
                    if (i == this.requestCount - 1)
                        latch.decrement();
                } catch (Exception ex) {
                    log.error("Error in session with id: " + this.sessionId, ex);
                    try {
                        this.logWriter.write("exception inside run: " + ex.toString() + "\n");
                        this.logWriter.flush();
                    }
                    catch(Exception iox) {}
                    System.out.println("Error in session with id: " + this.sessionId + " Error: " + ex.toString());
                    // Records the failure but does not break the loop, so the remaining iterations
                    // still run.
                    this.exception = ex;
                    latch.decrement();
                }
            }
            // Closed after the loop, so the writer stays open for every iteration's error logging.
            try {
                this.logWriter.close();
            } catch (IOException iox) {}
        }
    }
}
