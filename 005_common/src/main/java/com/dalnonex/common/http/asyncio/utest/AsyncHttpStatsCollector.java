package com.dalnonex.common.http.asyncio.utest;

import com.dalnonex.common.http.HttpRequestStats;
import com.dalnonex.common.http.SimulatedResponseData;

import org.apache.commons.httpclient.Header;
import org.apache.http.HttpResponse;

/**
 * unit test class used to fake out HttpRequestStats interface
 */
public class AsyncHttpStatsCollector implements HttpRequestStats {

    /**
     * Package-private fields, so a test in this package can read back each value the code under
     * test reported.
     */
    long waitForconnectionPoolElapsedTime = 0;
    long establishConnectionElapsedTime = 0;
    long resolveHostNameElapsedTime = 0;
    long sendElapsedTime = 0;
    long receiveElapsedTime = 0;
    long bytesReceived = 0;
    long truncation = 0;
    /**
     * Long.MAX_VALUE marks start time, response time, bytes sent and total time as not yet
     * reported; the other counters start at zero.
     */
    long startTime = Long.MAX_VALUE;
    long responseElapsedTime = Long.MAX_VALUE;
    long bytesSent = Long.MAX_VALUE;
    long totalTime = Long.MAX_VALUE;
    /**
     * statResetAll resets ttfb, ttlb and responseAMF to their initial values.
     */
    long ttfb = 0;
    long ttlb = 0;
    boolean responseAMF = false;
    Throwable exception = null;

    /**
     * Sets the elapsed time spent waiting for a connection from the pool of connections.  For
     * synchronous clients this time is included in the time spent establishing a connection.
     * @param waitForconnectionPoolElapsedTime The elapsed time spent waiting for a connection from the
     * pool of connections.
     */
    @Override
    public void statSetWaitForConnectionPoolElapsedTime(long waitForconnectionPoolElapsedTime) {
        this.waitForconnectionPoolElapsedTime = waitForconnectionPoolElapsedTime;
    }

    /**
     * Sets the elapsed time spent performing work to establish a connection.  For synchronous clients,
     * this time includes the time spent waiting for a connection from the pool.  The time spent searching
     * the pool is reported separately.  Establishing a connection can include host name DNS resolution
     * time and can include a SSL protocol exchange.
     * @param establishConnectionElapsedTime The elapsed time spent performing work to establish a connection.
     */
    @Override
    public void statSetEstablishConnectionElapsedTime(long establishConnectionElapsedTime) {
        this.establishConnectionElapsedTime = establishConnectionElapsedTime;
    }

    /**
     * Sets the elapsed time spent resolving the host name of the server for the request.
     * @param resolveHostNameElapsedTime The elapsed time spent resolving the host name of the server for
     * the request.
     */
    @Override
    public void statSetResolveHostNameElapsedTime(long resolveHostNameElapsedTime) {
        this.resolveHostNameElapsedTime = resolveHostNameElapsedTime;
    }

    /**
     * Ignored by this stub; responses are never simulated.
     * @param statusLine The simulated response status line.
     * @param responseHeaders Zero ore more simulated response headers or <code>null</code>.
     * @param rawResponseBytes The raw HTTP response bytes.
     */
    @Override
    public void setSimulatedResponse(String statusLine, Header[] responseHeaders, byte[] rawResponseBytes ) throws Exception {
    }

    /**
     * If this response is simulated (see setSimulatedResponse()) then get the HttpResponse for this response.
     * @return The HttpResponse for a simulated response or <code>null</code>.
     * @throws Exception
     */
	@Override
	public HttpResponse getSimulatedHttpResponse() throws Exception {
		// Always null, matching isResponseSimulated() returning false, so callers take the
		// non-simulated path.
		return null;
	}

    /**
     * Sets the elapsed time spent sending the request and writing the request data.  For synchronous
     * clients this time is included in the time spent receiving the response.  For simulated
     * requests, the send time is the sum of the specified response delay times.
     *
     * @param sendElapsedTime The elapsed time spent sending the request.
     */
    @Override
    public void statSetSendElapsedTime(long sendElapsedTime) {
        this.sendElapsedTime = sendElapsedTime;
    }

    /**
     * Sets the elapsed time spent waiting for the response and reading the response data.  For simulated
     * requests, the receive time is based on the size of simulated response data and the specified link
     * speed.
     *
     * @param receiveElapsedTime The elapsed time spent receiving the response.
     */
    @Override
    public void statSetReceiveElapsedTime(long receiveElapsedTime) {
        this.receiveElapsedTime = receiveElapsedTime;
    }

    /**
     * The raw number of bytes received for the response.  The raw size reflects compressed bytes if the
     * response was compressed.
     * @param bytesReceived
     */
    @Override
    public void statSetBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    /**
     * Sets the size of response truncation that occurred (or zero if no truncation occurred).  If
     * this is a simulated response with decompression, truncation describes the truncation before
     * decompression occurred.  Truncation during decompression is described in the request context.
     *
     * @param truncation The size of response truncation that occurred.
     */
    @Override
    public void statSetTruncation(long truncation) {
        this.truncation = truncation;
    }

    /**
     * Restores the initial values: zero for the elapsed times, bytes received and truncation,
     * Long.MAX_VALUE for the four not-yet-reported fields, and no exception.
     */
    @Override
    public void statResetAll() {
        waitForconnectionPoolElapsedTime = 0;
        resolveHostNameElapsedTime = 0;
        establishConnectionElapsedTime = 0;
        sendElapsedTime = 0;
        receiveElapsedTime = 0;
        bytesReceived = 0;
        truncation = 0;
        // Back to the not-reported marker rather than zero, so a real zero from a request stays
        // distinguishable.
        startTime = Long.MAX_VALUE;
        responseElapsedTime = Long.MAX_VALUE;
        bytesSent = Long.MAX_VALUE;
        totalTime = Long.MAX_VALUE;
        ttfb = 0;
        ttlb = 0;
        responseAMF = false;
        exception = null;
    }


    /**
     * Sets the elapsed time spent receiving the response.
     *
     * @param responseElapsedTime The elapsed time spent receiving the response.
     */
    @Override
    public void statSetResponseElapsedTime(long responseElapsedTime) {
        this.responseElapsedTime = responseElapsedTime;
    }

    /**
     * Sets the count of bytes sent.  This is only set if the request is still in progress when
     * more data is sent.  Otherwise the statSetTotalTime should be called.
     *
     * @param bytesSent The count of bytes sent.
     */
    @Override
    public void statSetBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }


    /**
     * Sets the start time of the request.
     *
     * @param startTime  The start time of the request.
     */
    @Override
    public void statSetStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Sets request statistics that are only collected the HTTP request completes
     * normally, when an exception occurs, or when the request is aborted.
     *
     * @param totalTime The total elapsed time of the request.
     */
    @Override
    public void statSetTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Sets the exception that was thrown by the HTTP API or the underlying application.
     *
     * @param exception The exception that was thrown.
     */
    @Override
    public void statSetException(Throwable exception) {
        this.exception = exception;
    }

    /**
     * Completion data is not recorded by this stub.
     *
     * @param aborted The abort parameter is false if the request completed normally or
     * true if the request was aborted.
     * @param finalException The final exception value or <code>null</code>.
     * @param lastResponseAsString The last part of the response or <code>null</code> if there was no response.
     */
    @Override
    public void statSetRequestCompletion(boolean aborted, Throwable finalException, String lastResponseAsString) {}

    /**
     * Ignored by this stub; responses are never simulated.
     *
     * @param statusCode The simulated response status code.
     * @param statusLine The simulated response status line.
     * @param responseHeaders Zero ore more simulated response headers separated by newline of the form
     * "name-1:value-1\nname-2-value-2...name-n:value-n\n".
     * @param rawResponseBytes The raw bytes that represent the simulated response.
     */
    public void setSimulatedResponse(int statusCode, String statusLine, String responseHeaders, byte[] rawResponseBytes) {
    }

    /**
     * Null, because setSimulatedResponse ignores its input and no raw bytes are ever kept.
     */
    @Override
    public byte[] getSimulatedResponseBytes() {
        return null;
    }

    @Override
    public boolean isResponseSimulated() {
        // Fixed false; no call on this stub can make a response simulated.
        return false;
    }

    @Override
    public SimulatedResponseData getSimulatedMethod()
    {
        // Null, consistent with the other simulated-response getters of this stub.
        return null;
    }
    /**
     * Sets time to first byte (TTFB) elapsed time spent receiving the response.
     *
     * @param responseElapsedTime TTFB elapsed time spent receiving the response.
     */
    @Override
    public void statSetTTFB(long responseElapsedTime) {
        // Only stored; unlike SyncHttpStatsCollector this class has no getter for ttfb or ttlb.
        ttfb = responseElapsedTime;
    }
    /**
     * Sets time to last byte (TTLB) elapsed time spent receiving the response.
     *
     * @param responseElapsedTime TTLB elapsed time spent receiving the response.
     */
    @Override
    public void statSetTTLB(long responseElapsedTime) {
        ttlb = responseElapsedTime;
    }

    /**
     * Returns Boolean true if this response is in AMF format.
     * @return Boolean true if response is in AMF format.
     */
    @Override
    public boolean reqctxIsResponseAMF() {
        // False until reqctxSetIsResponseAMF(true) is called; statResetAll does not clear it.
        return responseAMF;
    }

    /**
     * Sets Boolean true if this response is in AMF format.
     * @param responseAMF Boolean true if response is in AMF format.
     */
    @Override
    public void reqctxSetIsResponseAMF(boolean responseAMF) {
        this.responseAMF = responseAMF;
    }
}
