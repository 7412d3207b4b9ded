package com.dalnonex.common.http.syncio;

import java.io.IOException;
import java.net.ProtocolException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpClientConnection;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpInetConnection;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.ProtocolVersion;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

/**
 * The Metered HTTP protocol executor provides millisecond timing metrics.
 *
 */

public class MeteredRequestExecutor extends HttpRequestExecutor{

    private static Log LOG = LogFactory.getLog(MeteredRequestExecutor.class);

    /**
     * All timestamps here are wall-clock milliseconds. Each execution overwrites them, so they
     * hold the last request's figures.
     */
    private long requestStartTime = 0;

    private long responseStartTime = 0;
    private long responseTime = 0;

    private long sendDuration = 0;
    private long sentBytes = 0;
    private long receivedBytes = 0;
    private HttpClientConnection connection = null;

    /**
     * True by default, so the counts cover one request; false makes them cumulative over the
     * connection.
     */
    private boolean resetMetrics = true;

    private long sendEndTime = 0;

    /**
     * Sets whether connection metrics should be reset before the
     * HTTP request is sent and after the received byte count is read.
     *
     * @param reset if true, metrics will be reset...otherwise cumulative
     */

    public void setResetMetrics(boolean reset) {
        resetMetrics = reset;
    }

    @Override
    protected HttpResponse doSendRequest(
            final HttpRequest request,
            final HttpClientConnection conn,
            final HttpContext context)
            throws IOException, HttpException {

        // A null connection is only logged here, not rejected.
        if (conn == null) {
            LOG.error("value of connection passed to doSendRequest is null");
        }
        // Kept so that getReceivedBytes and getConnection can reach it after the call returns.
        connection = conn;
        if (resetMetrics) {
            // Reset before sending, so the sent count covers this request only.
            conn.getMetrics().reset();
        }
        // Only a MeteredConnection gets timing and body-allowed handling. Other connections take
        // the library path and leave sendDuration, sendEndTime and sentBytes as earlier requests
        // set them.
        if (conn instanceof MeteredConnection) {
            ((MeteredConnection)conn).beginRequest();
            HttpResponse response = this.sendRequestMessage(request, conn, context);
            sendEndTime = System.currentTimeMillis();
            // Counts from preProcess, so request interceptor time is included. For example,
            // preProcess at 1000 and send finished at 1035 gives 35.
            sendDuration = sendEndTime - requestStartTime;

            // Read right after the flush; with resetMetrics false, this is the running total for
            // the connection.
            sentBytes = conn.getMetrics().getSentBytesCount();
            return response;
        }
        else {
            return super.doSendRequest(request, conn, context);
        }
    }

    @Override
    protected HttpResponse doReceiveResponse(
            final HttpRequest request,
            final HttpClientConnection conn,
            final HttpContext context)
            throws IOException, HttpException {
        if (conn instanceof SingleClientConnManager) {
            return super.doReceiveResponse(request, conn, context);
        }
        // Not reached when doSendRequest already returned a final response. In that case
        // responseStartTime keeps the value set when the early response arrived.
        responseStartTime = System.currentTimeMillis();
        return super.doReceiveResponse(request, conn, context);
    }

    @Override
    public void preProcess(
            final HttpRequest request,
            final HttpProcessor processor,
            final HttpContext context)
            throws HttpException, IOException {
        // Taken before the request interceptors run.
        requestStartTime = System.currentTimeMillis();
        super.preProcess(request, processor, context);
    }

    @Override
    public void postProcess(
            final HttpResponse response,
            final HttpProcessor processor,
            final HttpContext context)
            throws HttpException, IOException {

        super.postProcess(response, processor, context);
        // Measured after the response interceptors; body content the caller has not read yet is
        // not included.
        responseTime = System.currentTimeMillis() - responseStartTime;

    }

    /**
     * Gets the response time.
     *
     * @return time in milliseconds.
     */
    public long getResponseTime() {
        return responseTime;
    }
    /**
     * Gets the send times.
     *
     * @return time in milliseconds.
     */
    public long getSendDuration() {
        return sendDuration;
    }

    /**
     * Gets the absolute time when the caller completed the request
     * write.
     *
     * @return time in milliseconds.
     */

    public long getSendEndTime() {
        return sendEndTime;
    }

    /**
     * Gets the count of bytes sent by this request
     */

    public long getSentBytes() {
        return sentBytes;
    }

    /**
     * Gets the count of bytes received by this request.
     * Valid only after {@link #postProcess} or
     * {@link #execute} return control
     */

    public long getReceivedBytes() {
        // Every call rereads the connection count and, with reset on, zeroes the metrics. A second
        // call returns only what arrived since the first (for example 5120, then 0), so call it
        // once per request.
        if (connection != null) {
            receivedBytes = connection.getMetrics().getReceivedBytesCount();
            if ( resetMetrics ){
                connection.getMetrics().reset();
            }
        }
        return receivedBytes;
    }

    /**
     * Gets the associated connection (after request is sent)
     *
     * @return the connection last passed to doSendRequest
     */

    public HttpClientConnection getConnection() {
        return this.connection;
    }


    /**
     * Sends a request over the given connection and waits for
     * the response to come back. This method will return
     * whenever a response is received but there can be no
     * guarantee that the response is a final response rather
     * than an intermediate response that normally precedes
     * the actual final response.
     * If the request had an expectation that was not met,
     * this may return <code>null</code>.
     * The caller should examine the returned response header
     * to find out.
     * If the response is not <code>null</code>, it has not been
     * consumed.
     *
     * @param request   the request to execute.
     *        It is required but will not be populated.
     *
     * @param conn      the open and connected connection.
     *        It is required to be open; will not be used
     *        for protocol negotiation.
     * @param context   the context for sending the request.
     *        It is required but will not be populated.
     *
     * @return  a response to the request sent,
     *          or <code>null</code> if an expectation failed
     *
     * @throws HttpException    in case of a problem
     * @throws IOException      in case of an IO problem
     */
    private HttpResponse sendRequestMessage(
            final HttpRequest request,
            final HttpClientConnection conn,
            final HttpContext context)
            throws IOException, HttpException {

        if (request == null) {
            throw new IllegalArgumentException
                    ("HTTP request may not be null");
        }
        if (conn == null) {
            throw new IllegalArgumentException
                    ("HTTP connection may not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException
                    ("HTTP context may not be null");
        }

        HttpResponse response = null;

        // Same attributes the library sets, so the context reflects the connection in use and
        // whether the request went out.
        context.setAttribute(ExecutionContext.HTTP_CONNECTION, conn);
        // Stays FALSE until the final flush succeeds, so a failure in between leaves it false.
        context.setAttribute("http.request_sent", Boolean.FALSE);

        boolean sendentity = false;
        boolean earlyResponse = false;

        // The casts below hold because doSendRequest calls this method only for a
        // MeteredConnection. A request without an entity leaves setBodyAllowed as the previous
        // request left it.
        if (request instanceof HttpEntityEnclosingRequest &&
                ((HttpEntityEnclosingRequest) request).getEntity() != null) {
            sendentity = true;
            final ProtocolVersion ver =
                    request.getRequestLine().getProtocolVersion();

            // Expect: 100-continue is honoured only for versions above HTTP/1.0.
            if (((HttpEntityEnclosingRequest) request).expectContinue() &&
                    !ver.lessEquals(HttpVersion.HTTP_1_0)) {
                earlyResponse = true;
                ((MeteredConnection) conn).setBodyAllowed(false);
            }
            else {
                ((MeteredConnection) conn).setBodyAllowed(true);
            }
        }

        conn.sendRequestHeader(request);

        if (earlyResponse) {
            conn.flush(); // there is likely no body in the expect case...
            // Waits up to WAIT_FOR_CONTINUE, 2000 ms by default. If nothing arrives, sendentity
            // stays true and the body is sent anyway.
            if (conn.isResponseAvailable(request.getParams().getIntParameter
                    (CoreProtocolPNames.WAIT_FOR_CONTINUE, 2000))) {

                responseStartTime = System.currentTimeMillis();
                response = conn.receiveResponseHeader();

                // Returns false for 1xx, so a 100 response gets no entity.
                if (canResponseHaveBody(request, response)) {
                    conn.receiveResponseEntity(response);
                }

                final int status = response.getStatusLine().getStatusCode();

                // A final status means the server answered without the body. The body is not sent,
                // and this response goes back to the caller, so doReceiveResponse is skipped.
                if (status >= 200){
                    sendentity = false;
                }
                else if (status != HttpStatus.SC_CONTINUE) {
                    // java.net.ProtocolException is an IOException, so any 1xx other than 100
                    // surfaces as an I/O failure.
                    throw new ProtocolException
                            ("Unexpected response: " +
                                    response.getStatusLine());
                }
                else {
                    // Discarded after 100, so doReceiveResponse reads the real response later.
                    response = null;
                }
            }
        }

        if (sendentity) {
            conn.sendRequestEntity((HttpEntityEnclosingRequest) request);
        }

        // In the expect case the head was flushed earlier; this flush pushes the body.
        conn.flush();

        context.setAttribute(ExecutionContext.HTTP_REQ_SENT,
                Boolean.TRUE);

        if (conn instanceof HttpInetConnection) {
            // Stored under MeteredConnectionOperator.REMOTE_ADDRESS_KEY only for connections that
            // expose an inet address.
            context.setAttribute(MeteredConnectionOperator.REMOTE_ADDRESS_KEY, ((HttpInetConnection)conn).getRemoteAddress());
        }

        // Null unless an early final response arrived.
        return response;
    }
}
