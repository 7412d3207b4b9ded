/*
 * Checks that virtualUserCount asynchronous virtual users, sharing one ThreadPoolExecutor and one
 * reactor, finish their sends within timeoutMillis. Each AsyncVirtualUserTask gets its own
 * connection manager and re-queues itself on the executor after each completed session until it
 * reaches sendsPerUser. The run waits on a Counter that each user decrements once its final
 * session completes. It then stops the reactor, the managers and the executor, in that order.
 */
package com.dalnonex.common.http.asyncio.utest;

import com.dalnonex.common.http.asyncio.ConnectingReactorManager;
import com.dalnonex.common.http.asyncio.NioConnectionManager;
import com.dalnonex.common.http.asyncio.SimpleHttpRequest;
import com.dalnonex.common.concurrent.Counter;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;

public class NonBlockingClientWithThreadPoolTest extends TestCase {

    /**
     * 90000 ms is 90 seconds. It bounds both the counter wait and the duration assertion.
     */
    private final static long timeoutMillis = 90000;

    private ConnectingReactorManager client;
    private BasicHttpEntityEnclosingRequest request;
    private int virtualUserCount = 10;
    private int sendsPerUser = 10;
    private int corePoolSize = 1;

    private ThreadPoolExecutor executor = null;

    /**
     * Test to insure that we can handle the case where we pooling a bunch of virtual users to run
     * asynchronous operations across a thread pool.
     *
     * @throws Exception
     */
    public void test_NonBlockingClientWithThreadPool() throws Exception {

        client = new ConnectingReactorManager();

        // build the request
        request = new SimpleHttpRequest("GET", "/concerto/version.jsp");
        request.addHeader(new BasicHeader("Host", LocalTestOptions.host));
        request.addHeader(new BasicHeader("Accept-Encoding", "gzip, deflate"));
        request.addHeader(new BasicHeader("Accept-Language", "en-us"));
        request.addHeader(new BasicHeader("Accept", "text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5"));
        request.addHeader(new BasicHeader("Connection", "keep-alive"));
        request.addHeader(new BasicHeader("Proxy-Connection", "keep-alive"));

        // Core size 1, maximum 500, a 50000-second keep-alive and a queue of virtualUserCount. The
        // first of the 10 submissions starts the core thread and the other 9 wait in the queue.
        // Resubmissions from sessionComplete join that queue, and extra threads up to 500 start
        // only once it is full.
        executor = new ThreadPoolExecutor(corePoolSize, 500, 50000, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(virtualUserCount));

        // start timer.
        long millisStart = System.currentTimeMillis();

        runVirtualUsers();

        // The measured time also includes stopping the reactor and shutting down the managers and
        // the executor inside runVirtualUsers.
        long durationMillis = System.currentTimeMillis() - millisStart;
        // end timer

        assertTrue("Duration exceeded maximum (expected less than " + timeoutMillis + " but was " + durationMillis, durationMillis < timeoutMillis);

    }

    private void runVirtualUsers() throws Exception {

        Counter counter = new Counter(virtualUserCount);
        NioConnectionManager cm = null;
        NioConnectionManager[] cms = new NioConnectionManager[virtualUserCount];
        for (int i = 0; i < virtualUserCount; i++) {

            // Each user gets its own manager on the shared reactor, with total limit 10000 and
            // per-host limit 2. Every manager is shut down once the run ends.
            cm = new NioConnectionManager(client, 10000, 2, 60 * 1000, true);
            cms[i] = cm;

            AsyncVirtualUserTask task = new AsyncVirtualUserTask(i, executor, counter, request, sendsPerUser, LocalTestOptions.host, LocalTestOptions.port, LocalTestOptions.sslEnabled, "utf-8", 60 * 1000, -1, cm);
            executor.execute(task);

        }
        // Waits at most timeoutMillis for every user's final sessionComplete to decrement the
        // counter.
        counter.awaitZeroTimeout(timeoutMillis);
        client.stop();
        for (NioConnectionManager m : cms) {
            m.shutdown();
        }
        executor.shutdown();
        executor = null;

    }
}
