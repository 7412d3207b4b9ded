/*
 * Holds everything about one batch of HTTP requests to a host. This covers the ordered request
 * list the execution handler walks by index, connection options, the optional stats sink, the pool
 * that supplies and requeues sessions, and the timestamps used to compute response statistics.
 * tryComplete reports whether a call is the first to finish the batch, and the remaining members
 * are plain accessors.
 */
package com.dalnonex.common.http.asyncio;

import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.ProtocolVersion;
import org.apache.http.nio.reactor.SessionRequest;

import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.http.ConnectionSettings2;
import com.dalnonex.common.http.HttpStatsSink;
import com.dalnonex.common.http.HttpUtils;
import com.dalnonex.common.http.SimulatedResponder;

/**
 * Describes a request being processed
 * 
 */
public class RequestState {

    /**
     * Requests are sent in list order. The execution handler indexes this list by the session's
     * requestIndex and responseIndex, so it must not be reordered while a session is using it.
     */
    protected List<HttpRequest> requests;
    protected String host;
    protected int port;
    protected ProtocolVersion protocolVersion;
    protected boolean keepAlive;
    protected int maxRetries;
    /**
     * Passed to each RecordingEntity that records a response body.
     */
    protected long timeoutNanos;
    /**
     * May be null, in which case the execution handler skips all statistics.
     */
    protected SimulatedResponder stats;
    protected ConnectionSettings2 callback;
    protected int sentCount;
    protected SessionRequest sessionRequest;
    protected NioConnectionManager pool;
    /**
     * When false, the execution handler waits for each response before sending the next request.
     */
    protected boolean persistent;
    protected int redirectCount;
    protected long startedNanos; // timer
    /**
     * Passed to the pool when the session is requeued, and copied into
     * SessionAttachment.connectionKey.
     */
    protected String key;
    protected boolean completed;
    /**
     * Set at construction and used by the execution handler as the start of the connect and total
     * response times. writeDoneNanos marks the end of the connect interval.
     */
    protected long requestStartNanos;
    protected long writeDoneNanos;
    protected long responseStartNanos;
    protected long lastActivityNanos;

    protected BinaryConverter converter;
    protected String charset;

    private static class LockObject {
    }

    /**
     * A private monitor used only by tryComplete.
     */
    protected LockObject lock = new LockObject();

    /**
     * The key defaults to one built from host, port and protocol version
     * when none is given.
     */
    public RequestState(List<HttpRequest> requests, String host, int port, ProtocolVersion protocolVersion, boolean keepAlive, int maxRetries,
            boolean persistent, long timeoutNanos, SimulatedResponder stats, ConnectionSettings2 callback, NioConnectionManager pool,
            BinaryConverter converter, String charset, String key) {
        this.requests = requests;
        this.host = host;
        this.port = port;
        this.keepAlive = keepAlive;
        this.maxRetries = maxRetries;
        this.timeoutNanos = timeoutNanos;
        this.stats = stats;
        this.callback = callback;
        this.sentCount = 0;
        this.pool = pool;

        this.redirectCount = 0;
        this.persistent = persistent;
        this.startedNanos = 0l;
        this.completed = false;
        this.requestStartNanos = System.nanoTime();
        this.writeDoneNanos = 0;
        this.responseStartNanos = 0;
        this.lastActivityNanos = 0;
        this.converter = converter;
        this.charset = charset;
        
        this.key = key;
        if (this.key == null) {
            // protocolVersion is used here only to build the default key.
            this.key = HttpUtils.formatStatusLine(host, port, protocolVersion);
        }
    }

    /**
     * Mark state of request as completed. If pool has been shutdown, the
     * check and the update are synchronized.
     * 
     * @return true for the first caller that completes the request,
     * false otherwise
     */
    public boolean tryComplete() {
        // Returns true only if completed was false before this call, so on a fresh state the first
        // call returns true and later calls return false. The pool must be set, because isShutdown
        // is called on it.
        boolean result = false;
        if (pool.isShutdown()) {
            synchronized (lock) {
                if (!completed)
                    result = true;
                completed = true;
            }
        } else {
            result = !completed;
            completed = true;
        }
        return result;
    }

    public boolean isCompleted() {
        return completed;
    }

    public String getKey() {
        return key;
    }

    public List<HttpRequest> getRequests() {
        return requests;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public long getTimeoutNanos() {
        return timeoutNanos;
    }

    /**
     * The SimulatedResponder field is returned through its HttpStatsSink type.
     */
    public HttpStatsSink getStats() {
        return stats;
    }

    public ConnectionSettings2 getCallback() {
        return callback;
    }

    public void setSentCount(int sentCount) {
        this.sentCount = sentCount;
    }

    public int getSentCount() {
        return sentCount;
    }

    public void setSessionRequest(SessionRequest sessionRequest) {
        this.sessionRequest = sessionRequest;
    }

    public SessionRequest getSessionRequest() {
        return this.sessionRequest;
    }

    public void setPool(NioConnectionManager pool) {
        this.pool = pool;
    }

    public NioConnectionManager getPool() {
        return this.pool;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public int getRedirectCount() {
        return redirectCount;
    }

    public void setRedirectCount(int redirectCount) {
        this.redirectCount = redirectCount;
    }

    public long getStartedNanos() {
        return startedNanos;
    }

    public void setStartedNanos(long startedNanos) {
        this.startedNanos = startedNanos;
    }

    public long getRequestStartNanos() {
        return requestStartNanos;
    }

    public void setRequestStartNanos(long requestStartNanos) {
        this.requestStartNanos = requestStartNanos;
    }

    public long getWriteDoneNanos() {
        return writeDoneNanos;
    }

    public void setWriteDoneNanos(long writeDoneNanos) {
        this.writeDoneNanos = writeDoneNanos;
    }

    public long getResponseStartNanos() {
        return responseStartNanos;
    }

    public void setResponseStartNanos(long responseStartNanos) {
        this.responseStartNanos = responseStartNanos;
    }

    public long getLastActivityNanos() {
        return lastActivityNanos;
    }

    public void setLastActivityNanos(long lastActivityNanos) {
        this.lastActivityNanos = lastActivityNanos;
    }

    public BinaryConverter getConverter() {
        return converter;
    }

    public void setConverter(BinaryConverter converter) {
        this.converter = converter;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }
}
