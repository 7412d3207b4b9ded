/*
 * Exercises the non-blocking HTTP client end to end against live servers, so results depend on the
 * network and on what those servers answer. Each test builds a ConnectingReactorManager and wraps
 * it in an NioConnectionManager. It then creates AsyncHttpRequest objects and runs them either
 * synchronously with execute or asynchronously with executeSession or executeAsync. Asynchronous
 * results go to MyCallback, whose Counter starts at the expected number of responses, drops by one
 * per response and is forced to zero by any completion, error, abort or close event. The
 * multi-threaded tests set the threadCount, getsPerThread and connectionManager fields before
 * calling runTest, which reads them together with the host lists built in setUp. Every test stops
 * its reactor manager in a finally block.
 */
package com.dalnonex.common.http.asyncio.utest;

import com.dalnonex.common.concurrent.Counter;
import com.dalnonex.common.exceptions.NHttpException;
import com.dalnonex.common.http.asyncio.AsyncHttpRequest;
import com.dalnonex.common.http.asyncio.ConnectingReactorManager;
import com.dalnonex.common.http.asyncio.NioConnectionManager;
import com.dalnonex.common.http.asyncio.ReactorExceptionHandler;
import com.dalnonex.common.http.asyncio.RequestState;
import com.dalnonex.common.http.asyncio.ResponseWrapper;
import com.dalnonex.common.http.asyncio.SessionCallback;

import java.util.ArrayList;

import junit.framework.TestCase;

import org.apache.http.HttpRequest;
import org.apache.http.nio.reactor.IOReactorStatus;

public class NonBlockingNioClientTests extends TestCase {

    /**
     * Callback that tracks outstanding responses in a Counter sized by the constructor. For
     * example, new MyCallback(10) starts at 10 and reaches zero after ten handleResponse calls,
     * unless an earlier terminal event zeroes it first.
     */
    public static class MyCallback implements SessionCallback {
        /**
         * Holds the constructor value unchanged; nothing in the callback updates it as requests go
         * out.
         */
        private int requestsSent = 0;
        private Counter counter = null;
        private boolean complete = false;
        private boolean aborted = false;
        /**
         * Captures the first RequestState passed to handleResponse; later calls never overwrite
         * it, so getContext returns null until a response has arrived.
         */
        private RequestState context = null;

        public MyCallback( int getsPerChannel) {
            super();
            this.requestsSent = getsPerChannel;
            counter = new Counter( getsPerChannel);
        }

        @Override
        public void sessionComplete( RequestState context, Object attachment) {
            // The attachment is whatever the caller passed to executeSession; GetThread passes its
            // Integer id, and a null attachment casts without error and prints as null.
            System.out.println( "for client " + (Integer) attachment + " session is complete");
            // Forcing the count to zero rather than decrementing lets waitForEvent return even
            // when fewer responses than the starting count have arrived.
            counter.setCount( 0);
        }

        @Override
        public void handleResponse( RequestState context, Object attachment, ResponseWrapper httpResponse) {
            if (this.context == null)
                this.context = context;

            try {
                // Each response decrements once, so after 10 responses a counter built with 10
                // reads 0.
                counter.decrement();

                System.out.println( "for client " + (Integer) attachment + " counter value is now: " + counter.getCount());

                // fetch the serialized response text
                httpResponse.getBody();
            } catch (Exception ex) {
                // Any exception from the decrement or from getBody ends here and is only printed,
                // so it never leaves the callback; ExceptionThrowingCallback overrides this to
                // throw on purpose.
                System.out.println( "Error attempting to get serialized response");
            }
        }

        @Override
        public void reportException( RequestState context, Object attachment, Exception ex) {
            System.out.println( "see exception: " + ex.toString());
            // This is the only place that sets complete, so isComplete reports true only after an
            // error has been reported; zeroing the count also releases the waiting thread.
            complete = true;
            counter.setCount( 0);
        }

        @Override
        public void aborted(RequestState context, Object attachment) {
            // Records the abort for wasAborted, which test_abort asserts, and zeroes the count so
            // the waiting test thread wakes up.
            aborted = true;
            counter.setCount( 0);
        }

        public boolean wasAborted() {
            return aborted;
        }

        @Override
        public void connectionClosed(RequestState context, Object attachment) {
            System.out.println( "connection closed");
            // A closed connection also ends the wait, even when responses are still outstanding.
            counter.setCount( 0);
            
        }

        public boolean isComplete() {
            return complete;
        }

        /*
         * wait for completion of all requests, timeout if they don't complete 
         * in the max wait period.
         * 
         */
        public void waitForEvent(long maxWait) throws Exception {
            // Every test passes 2*60*1000 = 120000, the same value the tests give the connection
            // manager as its timeout.
            counter.awaitZeroTimeout( maxWait);
        }

        public int getRequestsSent() {
            return requestsSent;
        }

        public RequestState getContext() {
            return context;
        }
    }

    /**
     * Runs the parent's bookkeeping first, so the counter is already decremented or zeroed, and
     * then throws NHttpException from inside the callback to see how the reactor copes with
     * exceptions thrown by user code.
     */
    public static class ExceptionThrowingCallback extends MyCallback {
        public ExceptionThrowingCallback( int getsPerChannel) {
            super( getsPerChannel);
        }

        @Override
        public void handleResponse( RequestState context, Object attachment, ResponseWrapper httpResponse) {
            super.handleResponse( context, attachment, httpResponse);
            // Because the counter was already updated by super, a waiter may wake before this
            // exception has been handled by the reactor side.
            throw new NHttpException( "NHttpException.TestException");
        }

        @Override
        public void reportException( RequestState context, Object attachment, Exception ex) {
            super.reportException( context, attachment, ex);
            throw new NHttpException( "NHttpException.TestException");
        }
    }

    // our internal attribute list
    private int threadCount;
    /**
     * threadCount and getsPerThread are assigned by each multi-threaded test just before runTest
     * reads them.
     */
    private int getsPerThread;
    /**
     * Reassigned by every test; runTest hands the current value to each AsyncHttpRequest it
     * builds.
     */
    private NioConnectionManager connectionManager = null;

    /**
     * hosts, ports and paths are parallel lists: entry i of each together describes one target.
     */
    private ArrayList<String> hosts;
    private ArrayList<Integer> ports;
    private ArrayList<String> paths;


    /**
     * With one entry per list, every thread in runTest targets the same host, port and path;
     * adding entries to all three spreads threads round-robin.
     */
    @Override
    public void setUp() throws Exception {

        // target properties for the ibm website
        hosts = new ArrayList();
        hosts.add( "www.ibm.com");
        
        ports = new ArrayList();
        ports.add( 80);

        paths = new ArrayList();
        paths.add( "/");
   }

    public void test_basic() throws Exception {
        ConnectingReactorManager rMgr = new ConnectingReactorManager();
        
        try {
            // Argument two is the total limit and argument three the per-host limit, as the
            // limited tests below show; the tests treat -1 in both places as no limit.
            connectionManager = new NioConnectionManager( rMgr, -1, -1, 2*60*1000, true);
            
            AsyncHttpRequest request = new AsyncHttpRequest( "www.ibm.com", "/something.bogus", 80, "", "", null, null, connectionManager);

            String s1 = null;
            HttpRequest basicRequest = request.createHttpRequest( "GET");
            // execute runs the request synchronously and returns the response only once it is
            // available.
            ResponseWrapper httpResponse = request.execute( basicRequest, null, null);
            
            s1 = httpResponse.getBody();
            // The body text starts with the status line, so a missing path is detected by the 404
            // line at the start of the body.
            assertTrue( "response differs from reference response", s1.startsWith( "HTTP/1.1 404 Not Found"));

        } catch (Exception ex) {
            ex.printStackTrace();
            // Rethrown after printing so the test still fails, and finally stops the reactor
            // either way.
            throw ex;
        } finally {
            rMgr.stop();
        }
    }

    public void test_abort() throws Exception {
        ConnectingReactorManager rMgr = new ConnectingReactorManager();

        try {
            connectionManager = new NioConnectionManager( rMgr, -1, -1, 2*60*1000, true);

            // All 50 GET requests come from this one request object and so share its host, path
            // and port.
            AsyncHttpRequest request = new AsyncHttpRequest( "www.oracle.com", "/", 80, "", "", null, null, connectionManager);

            // create 50 repetitive requests and execute
            HttpRequest[] basicRequests = new HttpRequest[50];
            ArrayList<HttpRequest> myList = new ArrayList();
            // The array only fixes the loop count of 50; the requests themselves go into myList.
            for (int i = 0; i < basicRequests.length;i++)
                myList.add( request.createHttpRequest( "GET"));

            // now execute the prepared requests 
            MyCallback callback = new MyCallback( 50);
            // The abort is issued right after the session is queued, so the aborted callback
            // zeroes the 50-count before many responses can arrive.
            request.executeSession( myList, null, null, callback, null, false, false, connectionManager);
            request.abortRequest();
            
            callback.waitForEvent(2*60*1000);
            // wasAborted is true only if the aborted callback ran; a timeout or close event
            // without an abort fails here.
            assertTrue( "was not aborted when it should have been", callback.wasAborted());
        } finally {
            rMgr.stop();
        }
    }
    
    public void test_basic_with_stats() throws Exception {
        ConnectingReactorManager rMgr = new ConnectingReactorManager();
        long totalSend = 0;
        long totalReceive = 0;
        long totalResponse = 0;
        long totalConnect = 0;
        long maxSend = 0;
        long maxReceive = 0;
        long maxResponse = 0;
        int count = 0;
        
        try {
            for (int rep = 0;rep < 100;rep++) {
                // Each of the 100 repetitions uses a fresh connection manager and stats collector
                // on the same reactor manager, so per-request timings do not mix.
                connectionManager = new NioConnectionManager( rMgr, -1, -1, 2*60*1000, true);
                AsyncHttpStatsCollector statsCollector = new AsyncHttpStatsCollector();
    
                AsyncHttpRequest request = new AsyncHttpRequest( "localhost", "/concerto/SampleApp.html", 8080, "", "", null, null, connectionManager);
    
                ArrayList<HttpRequest> myList = new ArrayList();
                HttpRequest basicRequest = request.createHttpRequest( "GET");
                myList.add( basicRequest);
    
                // now execute the prepared request 
                MyCallback callback = new MyCallback( 50);
                // The stats collector passed here is filled with send, receive, response and
                // connect elapsed times that the loop then reads.
                request.executeAsync( basicRequest, statsCollector, null, callback, null);
    
                // The callback starts at 50 for a single request, so this wait ends when a
                // completion, error or close event zeroes the count, or when the timeout passes.
                callback.waitForEvent(2*60*1000);
                
                // The maxima are tracked for every repetition but are neither printed nor
                // asserted.
                maxSend = ( statsCollector.sendElapsedTime > maxSend) ? statsCollector.sendElapsedTime : maxSend;
                maxReceive = ( statsCollector.receiveElapsedTime > maxReceive) ? statsCollector.receiveElapsedTime : maxReceive;
                maxResponse = ( statsCollector.responseElapsedTime > maxResponse) ? statsCollector.responseElapsedTime : maxResponse;

                totalSend += statsCollector.sendElapsedTime;
                totalReceive += statsCollector.receiveElapsedTime;
                totalResponse += statsCollector.responseElapsedTime;

                totalConnect += statsCollector.establishConnectionElapsedTime;
                
                count++;
            }
        } finally {
            rMgr.stop();
        }
        long avgSend = (long) ( (totalSend / count) + 0.5);
        // Dividing as double and adding 0.5 before truncation rounds half up: a total of 150 over
        // 100 runs gives 1.5 + 0.5 = 2.0, hence 2, while 140 gives 1.9, hence 1.
        long avgReceive = (long) ( ((double) totalReceive / count) + 0.5);   // add 0.5 to get a rounded value when we compare to 1
        long avgResponse = (long) ( ((double) totalResponse / count) + 0.5);
        long avgConnect = (long) ( ((double) totalConnect / count) + 0.5);
        
        System.out.println( "avg send: " + avgSend);
        System.out.println( "avg rec: " + avgReceive);
        System.out.println( "avg rsp: " + avgResponse);
        System.out.println( "avg connect: " + avgConnect);
        
        // With that rounding, any average of at least 0.5 passes the 1 ms check.
        assertTrue( "average receive time less than 1ms (" + avgReceive + ")", avgReceive >= 1);
        assertTrue( "average connect time less than 1ms (" + avgConnect + ")", avgConnect >= 1);
    }
    
    public void test_basic_with_exception_no_handler() throws Exception {
        ConnectingReactorManager rMgr = new ConnectingReactorManager();

        try {
            connectionManager = new NioConnectionManager( rMgr, -1, -1, 2*60*1000, true);
    
            AsyncHttpStatsCollector statsCollector = new AsyncHttpStatsCollector();
    
            AsyncHttpRequest request = new AsyncHttpRequest( "localhost", "/concerto/SampleApp.html", 8080, "", "", null, null, connectionManager);
    
            ArrayList<HttpRequest>myList = new ArrayList();
            myList.add( request.createHttpRequest( "GET"));
    
            // now execute the prepared requests 
            ExceptionThrowingCallback callback = new ExceptionThrowingCallback( 50);
            request.executeSession( myList, statsCollector, null, callback, null, false, false, connectionManager);
    
            callback.waitForEvent( 2*60*1000);
            
            // now create another ExceptionThrowingCallback
            ExceptionThrowingCallback callback2 = new ExceptionThrowingCallback( 50);
    
            // an exception is an acceptable outcome in this case
            AsyncHttpRequest request2 = new AsyncHttpRequest( "boguslocalhost", "/concerto/SampleApp.html", 8080, "", "", null, null, connectionManager);
    
            ArrayList<HttpRequest>myList2 = new ArrayList();
            myList2.add( request2.createHttpRequest( "GET"));
    
            // now execute the prepared requests 
            request2.executeSession( myList2, statsCollector, null, callback2, null, false, false, connectionManager);
    
            // we should still be running, make sure
            callback2.waitForEvent( 2*60*1000);
            
            // The reactor must still be running after the callback exceptions, and a run count of
            // 0 is taken to mean it was never restarted.
            assertTrue( "reactor did shut down", rMgr.getReactor().getStatus() != IOReactorStatus.SHUT_DOWN);
            assertTrue( "reactor did restart", rMgr.getRunCount() == 0);
        } catch (IllegalStateException ise) {
            // Only IllegalStateException is turned into an explicit failure; any other exception
            // propagates through the throws clause.
            fail( "got an exception: " + ise.toString());
            return;
        } finally {
            rMgr.stop();
        }
    }

    public void test_basic_with_exception_with_handler() throws Exception {
        ReactorExceptionHandler exHandler = new ReactorExceptionHandler();
        // The handler instance is kept so its error count and last exception can be inspected
        // after the session.
        ConnectingReactorManager rMgr = new ConnectingReactorManager( 100, 10, 100, 8192, exHandler);

        try {
            connectionManager = new NioConnectionManager( rMgr, -1, -1, 2*60*1000, true);

            AsyncHttpStatsCollector statsCollector = new AsyncHttpStatsCollector();
            AsyncHttpRequest request = new AsyncHttpRequest( "localhost", "/concerto/SampleApp.html", 8080, "", "", null, null, connectionManager);
    
            ArrayList<HttpRequest>myList = new ArrayList();
            myList.add( request.createHttpRequest( "GET"));
    
            // now execute the prepared requests. We're throwing an exception on a GET, 
            // the exception should be handled by the exception handler we set up
            ExceptionThrowingCallback callback = new ExceptionThrowingCallback( 50);
            request.executeSession( myList, statsCollector, null, callback, null, false, false, connectionManager);
    
            // wait for the request(s) to be processed
            callback.waitForEvent( 2*60*1000);
           
            // The counter is zeroed inside super before the callback throws, so waitForEvent can
            // return before the exception reaches the handler; the two-second sleep gives the
            // handler time to record it.
            Thread.sleep( 2000);

            assertTrue( "exception handler did not handle the exception", exHandler.getErrorCount() > 0);
            // The callback throws NHttpException, so that is the type the handler must have
            // recorded last.
            assertTrue( "exception handler did not handle null pointer exception", exHandler.getLastException() instanceof NHttpException);
            
        } catch (IllegalStateException ise) {
            fail( "got an exception: " + ise.toString());
            return;
        } finally {
            rMgr.stop();
        }
    }
    
    public void test_basic_with_exception_reactor_restart() throws Exception {
        ConnectingReactorManager rMgr = new ConnectingReactorManager();

        try {
            connectionManager = new NioConnectionManager( rMgr, -1, -1, 2*60*1000, true);
    
            AsyncHttpStatsCollector statsCollector = new AsyncHttpStatsCollector();
            AsyncHttpRequest request = new AsyncHttpRequest( "localhost", "/concerto/SampleApp.html", 8080, "", "", null, null, connectionManager);
    
            ArrayList<HttpRequest>myList = new ArrayList();
            myList.add( request.createHttpRequest( "GET"));
    
            // now execute the prepared requests 
            MyCallback callback = new MyCallback( 50);
            request.executeSession( myList, statsCollector, null, callback, null, false, false, connectionManager);
    
            callback.waitForEvent( 2*60*1000);
            
            // After a normal session, shutdown is called and the loop below watches getRunCount go
            // above zero.
            rMgr.shutdown();
            int count = 0;
            
            // try 10 times with a sleep before failing
            for( int i = 0;i < 10;i++) {
                count = rMgr.getRunCount();
                if ( count <=0)
                    Thread.sleep( 100);
                else
                    break;
            }

            if ( count == 0) {
                fail( "reactor did not shut down as the result of null pointer exception when it should have");
            }
        } catch (IllegalStateException ise) {
            fail( "got an exception: " + ise.toString());
            return;
        } finally {
            rMgr.stop();
        }
    }
    

    public void test_10ThreadsWith10Requests() throws Exception {
        ConnectingReactorManager rMgr = new ConnectingReactorManager();

        try {
            this.connectionManager = new NioConnectionManager( rMgr, -1, -1, 2*60*1000, true);

            this.threadCount = 10;
            getsPerThread = 10;

            // Two rounds of 10 threads times 10 gets send 200 requests through the same connection
            // manager, so the second round can reuse connections from the first.
            runTest( false);
            
            runTest( true);
            
            // The statistics are cumulative over both rounds.
            int created = connectionManager.getBlockedRequests();
            int reused = connectionManager.getReusedConnections();
            int peak = connectionManager.getPeakInUse();
            int maxPerHostCount = connectionManager.getHitMaxPerHostCount();
            int maxTotalCount = connectionManager.getHitMaxTotalCount();
            boolean hitMaxTotal = connectionManager.isHitMaxTotal();
            boolean hitMaxPerHost = connectionManager.isHitMaxPerHost();
            
            assertTrue( "connection manager reports no connections created", created > 0);
            assertTrue( "connection manager reports no connections reused", reused > 0);
            assertTrue( "connection manager reports maximum connections of zero", peak > 0);
            // With -1 for both limits, neither limit counter may have moved.
            assertTrue( "connection manager hit maximum connections per host (these were unlimited)", maxPerHostCount == 0);
            assertTrue( "connection manager hit maximum connections per host (these were unlimited)", !hitMaxPerHost);
            assertTrue( "connection manager hit maximum total connections (these were unlimited)", maxTotalCount == 0);
            assertTrue( "connection manager hit maximum total connections (these were unlimited)", !hitMaxTotal);
            
            connectionManager.shutdown();
        } finally {
            rMgr.stop();
        }
    }

    public void test_10ThreadsWith10RequestsWithLimitedTotalConnections() throws Exception {
        ConnectingReactorManager rMgr = new ConnectingReactorManager();

        try {
            // A total limit of 1 with a per-host limit of 1000 forces threads to wait on the total
            // limit, so that hit counter must be positive while the per-host one stays 0.
            connectionManager = new NioConnectionManager( rMgr, 1, 1000, 2*60*1000, true);

            this.threadCount = 10;
            getsPerThread = 10;

            System.out.println( "running first test");
            runTest( false);
            
            System.out.println( "running second test");
            runTest( true);
            
            int created = connectionManager.getBlockedRequests();
            int reused = connectionManager.getReusedConnections();
            int peak = connectionManager.getPeakInUse();
            int maxPerHostCount = connectionManager.getHitMaxPerHostCount();
            int maxTotalCount = connectionManager.getHitMaxTotalCount();
            boolean hitMaxTotal = connectionManager.isHitMaxTotal();
            boolean hitMaxPerHost = connectionManager.isHitMaxPerHost();
            
            assertTrue( "connection manager reports no connections created", created > 0);
            assertTrue( "connection manager reports no connections reused", reused > 0);
            assertTrue( "connection manager reports maximum connections of zero", peak > 0);
            assertTrue( "connection manager hit maximum connections per host (these were unlimited)", maxPerHostCount == 0);
            assertTrue( "connection manager hit maximum connections per host (these were unlimited)", !hitMaxPerHost);
            assertTrue( "connection manager did not hit maximum total connections (these were limited)", maxTotalCount > 0);
            assertTrue( "connection manager did not hit maximum total connections (these were limited)", hitMaxTotal);
        } finally {
            rMgr.stop();
        }
    }
    
    public void test_10ThreadsWith10RequestsWithLimitedPerHost() throws Exception {
        ConnectingReactorManager rMgr = new ConnectingReactorManager();

        try {
            // A per-host limit of 1 with no total limit makes the per-host counter the one
            // expected to move.
            connectionManager = new NioConnectionManager( rMgr, -1, 1, 2*60*1000, true);

            this.threadCount = 10;
            getsPerThread = 10;

            runTest( false);
            
            runTest( true);
            
            int created = connectionManager.getBlockedRequests();
            int reused = connectionManager.getReusedConnections();
            int peak = connectionManager.getPeakInUse();
            int maxPerHostCount = connectionManager.getHitMaxPerHostCount();
            int maxTotalCount = connectionManager.getHitMaxTotalCount();
            boolean hitMaxTotal = connectionManager.isHitMaxTotal();
            boolean hitMaxPerHost = connectionManager.isHitMaxPerHost();
            
            assertTrue( "connection manager reports no connections created", created > 0);
            assertTrue( "connection manager reports no connections reused", reused > 0);
            assertTrue( "connection manager reports maximum connections of zero", peak > 0);
            assertTrue( "connection manager hit maximum connections per host (these were limited)", maxPerHostCount > 0);
            assertTrue( "connection manager hit maximum connections per host (these were limited)", hitMaxPerHost);
            assertTrue( "connection manager did not hit maximum total connections (these were unlimited)", maxTotalCount == 0);
            assertTrue( "connection manager did not hit maximum total connections (these were unlimited)", !hitMaxTotal);
        } finally {
            rMgr.stop();
        }
    }
    
    /**
     * Builds threadCount GetThreads, each with its own AsyncHttpRequest sharing the
     * connectionManager field and ids from 1 to threadCount. It starts them all before joining
     * any, so they run concurrently, and rethrows the first recorded exception in thread order
     * once all have finished.
     */
    public void runTest( boolean shutdown) throws Exception {
        // create our threads, we'll submit one async request 
        // for each per thread. The number of threads and gets
        // per thread are in our attribute fields.
        GetThread[] threads = new GetThread[threadCount];
        for( int i = 0;i < threads.length;i++) {
            // do a round-robin assignment of the host/path combos we're testing
            int idx = i % hosts.size();
            AsyncHttpRequest request = new AsyncHttpRequest( ((String)hosts.get( idx)), ((String)paths.get( idx)), 
                    ((Integer) ports.get( idx)).intValue(), "", "", null, null, connectionManager);
            GetThread thread = new GetThread( (String) hosts.get( idx), ((Integer) ports.get( idx)).intValue(), request, i + 1, getsPerThread);
            // Daemon threads do not keep the JVM alive if the runner exits while one is still
            // inside its up-to-120000 wait.
            thread.setDaemon( true);
            threads[i] = thread;
        }

        // start all the threads
        for( int i = 0;i < threads.length;i++) {
            threads[i].start();
        }

        // wait for all threads to complete
        for( int i = 0;i < threads.length;i++) {
            // Joining every thread before reading exceptions also makes each thread's exception
            // field visible to this thread.
            threads[i].join();
        }

        // throw an exception if any threads had an exception
        for( int i = 0;i < threads.length;i++) {
            if (threads[i].hasException())
                throw threads[i].getException();
        }
    }

    /**
     * A thread that submits a batch of GET requests in one session.
     */
    private class GetThread extends Thread {

        /**
         * Each thread owns its request object; runTest builds a separate one per thread.
         */
        private AsyncHttpRequest request;

        private int id;

        private int gets;

        /**
         * Set only when executeSession or waitForEvent throws, and read by runTest after join.
         */
        private Exception exception;

        public GetThread( String host, int port, AsyncHttpRequest request, int myId, int myGets) {
            this.request = request;
            exception = null;
            id = myId;
            gets = myGets;
        }

        public boolean hasException() {
            return exception != null;
        }

        public Exception getException() {
            return exception;
        }

        @Override
        public void run() {
            // The array just fixes the loop count at gets; the requests are collected in myList.
            HttpRequest[] basicRequests = new HttpRequest[gets];
            ArrayList<HttpRequest> myList = new ArrayList();
            MyCallback callback = new MyCallback( gets);
            
            for (int i = 0; i < basicRequests.length;i++) {
                try {
                    HttpRequest basicRequest = request.createHttpRequest( "GET");
                    
                    myList.add( basicRequest);
                } catch (Exception e) {
                    // A request that fails to build is skipped after printing, so the list can
                    // hold fewer than gets entries.
                    System.out.println( "Error during construction of requests: " + e.toString());
                }
            }

            try {
                System.out.println( "starting non-blocking nio http client thread with id: " + id);
                // The Integer id is passed as the attachment, which is what MyCallback casts and
                // prints as the client number.
                request.executeSession( myList, null, null, callback, new Integer( id), false, false, null);
                // Blocks this thread until the session's callbacks zero the counter or the 120000
                // wait ends.
                callback.waitForEvent( 2*60*1000);
            } catch (Exception e) {
                System.out.println( "Error in session with id: " + id + " Error: " + e.toString());
                exception = e;
            }
        }
    }

}
