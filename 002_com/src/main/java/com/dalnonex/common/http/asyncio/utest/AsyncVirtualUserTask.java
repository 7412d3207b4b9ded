/*
 * Plays one virtual user that sends HTTP requests asynchronously. Each send copies the stored
 * HttpRequest's method, URI, headers and entity into a new SimpleHttpRequest and sends it through
 * an AsyncHttpRequest bound to the given NioConnectionManager. The inner VirtualUserCallback
 * receives the results, and the task passes itself as the attachment. When a session completes,
 * the callback counts it and resubmits this same task to the executor until the per-user send
 * count is reached. It then decrements the shared Counter. run targets the LocalTestOptions
 * service endpoint, while sendAsync uses the host, port, SSL flag and read timeout given to the
 * constructor.
 */
package com.dalnonex.common.http.asyncio.utest;

import com.dalnonex.common.http.asyncio.AsyncHttpRequest;
import com.dalnonex.common.http.asyncio.NioConnectionManager;
import com.dalnonex.common.http.asyncio.RequestState;
import com.dalnonex.common.http.asyncio.ResponseWrapper;
import com.dalnonex.common.http.asyncio.SessionCallback;
import com.dalnonex.common.http.asyncio.SimpleHttpRequest;
import com.dalnonex.common.concurrent.Counter;
import com.dalnonex.common.concurrent.Signal;

import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;

public class AsyncVirtualUserTask implements Runnable {

    //
    // httpclient request
    HttpRequest request = null;

    String host = null;
    int port = 0;
    boolean ssl;
    String charset;
    int readTimeout;
    long maxContentLengthReceive;

    //
    // callback from channel/pipeline
    SessionCallback callback;
    NioConnectionManager connectionManager;

    //
    // count down latch
    Counter counter;

    //
    // get count / thread
    int sends;
    /**
     * The count that decides whether to resubmit lives in VirtualUserCallback.responseCount, not
     * in this field.
     */
    int responseCount;

    //
    // thread pool
    ThreadPoolExecutor executor;
    int userId;

    //
    // temporary storage for returned data
    String response;

    public AsyncVirtualUserTask(int userId, ThreadPoolExecutor executor, Counter counter,
                                HttpRequest request, int sends, String host, int port,
                                boolean ssl, String charset, int readTimeout,
                                long maxContentLengthReceive, NioConnectionManager connectionManager)
            throws Exception {

        this.request = request;
        this.host = host;
        this.port = port;
        this.ssl = ssl;
        this.charset = charset;
        this.readTimeout = readTimeout;
        this.maxContentLengthReceive = maxContentLengthReceive;

        // This constructor is the only place in the class that assigns callback. That is why
        // wasAborted, getException, isClosed and run can cast it to VirtualUserCallback.
        callback = new VirtualUserCallback(userId, executor, counter, sends);
        this.connectionManager = connectionManager;
        this.sends = sends;
        this.responseCount = 0;
        this.userId = userId;
        this.response = null;
    }

    public boolean wasAborted() {
        return ((VirtualUserCallback) this.callback).wasAborted();
    }

    public Exception getException() {
        return ((VirtualUserCallback) this.callback).getException();
    }

    public boolean isClosed() {
        return ((VirtualUserCallback) this.callback).isClosed();
    }

    public String getResponse() {
        return this.response;
    }

    /**
     * Shares one state per virtual user across all its sends, because run and sendAsync reuse this
     * single instance for every request.
     */
    protected class VirtualUserCallback implements SessionCallback {

        //
        // count the number of gets we want to send on done
        //
        int requestsPerChannel = 0;

        int responseCount = 0;

        //
        // count down latch
        Counter completionCounter = null;

        //
        // notification of complete
        Object lock = new Object();

        /**
         * Set by reportException or by the final sessionComplete, and read through isComplete.
         */
        boolean complete = false;

        Signal waiter = null;

        int requestsTotal = 0;

        ThreadPoolExecutor pool;
        int userId;

        boolean aborted;
        Exception exception;

        boolean closed;

        public VirtualUserCallback(int userId, ThreadPoolExecutor pool, Counter counter, int sends) {

            this.requestsPerChannel = sends;
            this.responseCount = 0;
            this.completionCounter = counter;
            this.requestsTotal = sends;
            this.pool = pool;
            this.userId = userId;

            this.aborted = false;
            this.closed = false;
        }

        /**
         * Stores the body in the outer task's response field. If reading the body throws, the
         * error is printed and response keeps its earlier value, which is null right after run or
         * sendAsync.
         */
        @Override
        public void handleResponse(RequestState context, Object attachment,
                                   ResponseWrapper httpResponse) {
            try {
                System.out.println("handleResponse. virtual user: "+this.userId);
                context.getPool();
                AsyncVirtualUserTask.this.response = httpResponse.getBody();
            } catch (Exception e) {
                System.out.println("Error attempting to get serialize response: " + e.toString());
            }
        }

        @Override
        public void reportException(RequestState context, Object attachment, Exception e) {
            System.out.println("reportException. virtual user: "+this.userId+": "+e.getMessage());
            this.exception = e;
            complete = true;
        }

        @Override
        public void connectionClosed(RequestState context, Object attachment) {
            System.out.println("connection close. virtual user: "+this.userId);
            this.closed = true;
        }

        @Override
        public void sessionComplete(RequestState context, Object attachment) {
            // With sends = 10, completions 1 to 9 resubmit the task. The 10th completion sets
            // complete and decrements the counter once.
            responseCount++;
            if (responseCount < this.requestsPerChannel) {
                System.out.println("completed " + responseCount + " responses for virtual user: "
                                           + this.userId + " thread: "
                                           + Thread.currentThread().getName());
                // If there is no pool, no further send starts, and this branch leaves the counter
                // untouched.
                if (pool != null)
                    pool.execute((AsyncVirtualUserTask) attachment);
            } else {
                complete = true;
                System.out
                        .println("completed " + this.requestsTotal + " requests for virtual user: "
                                         + this.userId + " thread: "
                                         + Thread.currentThread().getName());
                //notify all waiting
                completionCounter.decrement();
            }
        }

        @Override
        public void aborted(RequestState context, Object attachment) {
            this.aborted = true;
        }

        public boolean isComplete() {
            return complete;

        }

        public boolean wasAborted() {
            return this.aborted;

        }

        /**
         * Returns the configured send count, not the number of sends actually made.
         */
        public int getRequestsSent() {
            return this.requestsPerChannel;

        }

        public Exception getException() {
            return this.exception;
        }

        public boolean isClosed() {
            return this.closed;
        }
    }

    @Override
    public void run() {
        // Snapshot of the completion count taken before sending, so the catch block can tell
        // whether sessionComplete ran during this call.
        int sessions = ((VirtualUserCallback) callback).responseCount;
        try {
            // Sends to LocalTestOptions.host, servicePath and servicePort, not to the
            // constructor's host and port. The stored request's URI is used only in the request
            // line of sReq.
            AsyncHttpRequest currentRequest = new AsyncHttpRequest(
                    LocalTestOptions.host, LocalTestOptions.servicePath,
                    LocalTestOptions.servicePort, "", callback, this,
                    this.connectionManager);

            Header[] allHeaders = request.getAllHeaders();
            SimpleHttpRequest sReq = new SimpleHttpRequest(request.getRequestLine()
                                                                   .getMethod(), request
                                                                   .getRequestLine().getUri());
            for (int i = 0; i < allHeaders.length; i++) {
                sReq.addHeader(allHeaders[i]);
            }
            // The cast requires the stored request to be a BasicHttpEntityEnclosingRequest. Any
            // other type throws ClassCastException, which the catch below handles like any other
            // send failure.
            sReq.setEntity(((BasicHttpEntityEnclosingRequest) request).getEntity());
            this.response = null;
            currentRequest.setSSL(LocalTestOptions.sslEnabled);
            // Passes callback and this again, so completion callbacks receive this task as the
            // attachment. sessionComplete casts that attachment back to resubmit the task.
            currentRequest.send(sReq, null, null, callback, this);
        } catch (Exception e) {
            System.out.println("error attempting to perform asynch request: " + e.toString());
            e.printStackTrace();
            // A failure that already ran sessionComplete was counted or resubmitted there.
            if (((VirtualUserCallback) callback).responseCount == sessions)
                ((VirtualUserCallback) callback).completionCounter.decrement();
        }
    }

    /**
     * Uses the constructor's host, port, SSL flag and read timeout. It returns the request so the
     * caller can track it. Exceptions propagate to the caller, and the counter is left untouched.
     */
    public AsyncHttpRequest sendAsync() throws Exception {
        AsyncHttpRequest currentRequest = new AsyncHttpRequest(host, request
                .getRequestLine().getUri(), port, "", callback, this,
                this.connectionManager);
        Header[] allHeaders = request.getAllHeaders();
        SimpleHttpRequest sReq = new SimpleHttpRequest(request.getRequestLine()
                                                               .getMethod(), request
                                                               .getRequestLine().getUri());
        for (int i = 0; i < allHeaders.length; i++) {
            sReq.addHeader(allHeaders[i]);
        }
        sReq.setEntity(((BasicHttpEntityEnclosingRequest) request).getEntity());
        this.response = null;
        currentRequest.setSSL(this.ssl);
        currentRequest.setSocketReadTimeout(this.readTimeout);
        currentRequest.send(sReq, null, null);
        return currentRequest;
    }
}
