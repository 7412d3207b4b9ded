package com.dalnonex.common.http.syncio;

import com.dalnonex.common.http.HttpRequestStats;
import com.dalnonex.common.http.SimulatedResponseData;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.StatusLine;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * Collects realtime statistics about an HTTP request and its response.
 */
public class SyncHttpStatsCollector implements HttpRequestStats {
    /**
     * Package-private fields with the same defaults as the test stub: Long.MAX_VALUE marks the
     * four not-yet-reported values, and the others start at zero.
     */
    long waitForconnectionPoolElapsedTime = 0;
    long establishConnectionElapsedTime = 0;
    long resolveHostNameElapsedTime = 0;
    long sendElapsedTime = 0;
    long receiveElapsedTime = 0;
    long bytesReceived = 0;
    long truncation = 0;
    long startTime = Long.MAX_VALUE;
    long responseElapsedTime = Long.MAX_VALUE;
    long bytesSent = Long.MAX_VALUE;
    long totalTime = Long.MAX_VALUE;
    /**
     * ttfb, ttlb and responseAMF survive statResetAll, so getTTFB and getTTLB return zero only
     * before the first set.
     */
    long ttfb = 0;
    long ttlb = 0;
    boolean responseAMF = false;
    
    Throwable exception = null;

    // Simulated response information.
    private SimulatedResponseData simulatedResponseData = null;
    /**
     * Non-null exactly when a simulated response has been set; isResponseSimulated tests only this
     * field.
     */
    private byte[] simulatedResponseBytes = null;
    BasicHttpResponse simulatedHttpResponse = null;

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
	 * Presets a simulated HTTP response for the request.  A stub response is built that includes
	 * the raw HTTP response headers supplied; its entity content type is taken from the last
	 * Content-Type header.
	 * @param statusLine The simulated response status line.
	 * @param headers Zero ore more simulated response headers.
	 * @param rawResponseBytes The raw HTTP response bytes.
	 */
	@Override
	public void setSimulatedResponse(String statusLine, Header[] headers, byte[] rawResponseBytes) throws Exception {
		// Stored as given and not copied; getSimulatedResponseBytes returns this same array.
		this.simulatedResponseBytes = rawResponseBytes;

		// Throws on text that is not an HTTP status line. For example, "HTTP/1.1 404 Not Found"
		// gives code 404 and reason "Not Found".
		StatusLine parsedStatusLine = new StatusLine(statusLine);
		this.simulatedResponseData = new SimulatedResponseData("utf-8", "", parsedStatusLine, headers,
				rawResponseBytes);

		// The built response always reports HTTP/1.1, whatever version the status line names; only
		// its code and reason are copied over.
		ProtocolVersion pv = new ProtocolVersion("HTTP", 1, 1);
		BasicStatusLine bsl = new BasicStatusLine(pv, parsedStatusLine.getStatusCode(),parsedStatusLine.getReasonPhrase());
		this.simulatedHttpResponse = new BasicHttpResponse(bsl);
		// headers must be non-null; an empty array adds no headers.
		for (int i = 0; i < headers.length; i++) {
			BasicHeader bh = new BasicHeader(headers[i].getName(), headers[i].getValue());
			// addHeader keeps every header, including repeated headers of the same name.
			this.simulatedHttpResponse.addHeader(bh);
		}
		String data = new String(rawResponseBytes, "ISO-8859-1");
		ByteArrayEntity se = new ByteArrayEntity(data.getBytes("ISO-8859-1"));
		// The content type is set only when a Content-Type header is present.
		if (this.simulatedHttpResponse.containsHeader("Content-Type")) {
			se.setContentType(this.simulatedHttpResponse.getLastHeader("Content-Type").getValue());
		}
		this.simulatedHttpResponse.setEntity(se);
	}

	/**
     * Returns simulated method result created by setSimulatedResponse(String) for the request.
	 * @return The simulated method result created by setSimulatedResponse(String) for the request.
	 * This value is <code>null</code> if this method did not simulate a response.
     */
	@Override
	public SimulatedResponseData getSimulatedMethod() {
		// Null until setSimulatedResponse is called; statResetAll leaves every simulated-response
		// field in place.
		return this.simulatedResponseData;
	}

    /**
     * Returns raw HTTP response bytes used by setSimulatedResponse() or <code>null</code>
     * if no simulated response was used.
     * @return The raw HTTP response bytes used by setSimulatedResponse() or <code>null</code>
     * if no simulated response was used.
     */
    @Override
    public byte[] getSimulatedResponseBytes() {
        return simulatedResponseBytes;
    }

	/**
	 * Returns Boolean.TRUE if a simulated method was created using setSimulatedResponse()
	 * for the request.
	 * @return Boolean.TRUE if a simulated method was created using setSimulatedResponse()
	 * for the request.  Otherwise Boolean.FALSE.
	 */
	@Override
	public boolean isResponseSimulated() {
		// Decided by the raw bytes alone, not by the parsed data or the built response.
		return this.simulatedResponseBytes != null;
	}

    /**
     * If this response is simulated (see setSimulatedResponse()) then get the HttpResponse for this response.
     * @return The HttpResponse for a simulated response or <code>null</code>.
     * @throws Exception
     */
	@Override
	public HttpResponse getSimulatedHttpResponse() throws Exception{
		// Built by setSimulatedResponse with the copied headers and a byte entity; null before
		// that call.
		return this.simulatedHttpResponse;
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
     * Restores the timing, byte and exception fields to their initial values. ttfb, ttlb,
     * responseAMF and the simulated response are kept.
     */
    @Override
    public void statResetAll() {
		this.waitForconnectionPoolElapsedTime = 0;
	    this.resolveHostNameElapsedTime = 0;
	    this.establishConnectionElapsedTime = 0;
	    this.sendElapsedTime = 0;
	    this.receiveElapsedTime = 0;
	    this.bytesReceived = 0;
	    this.truncation = 0;
	    // Back to Long.MAX_VALUE, the not-reported marker, rather than zero.
	    this.startTime = Long.MAX_VALUE;
	    this.responseElapsedTime = Long.MAX_VALUE;
	    this.bytesSent = Long.MAX_VALUE;
	    this.totalTime = Long.MAX_VALUE;
	    this.exception = null;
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
	 * Completion data is not recorded by this collector.
	 * @param aborted Boolean.TRUE if the request was aborted, otherwise Boolean.FALSE.
	 * @param finalException The final exception thrown for the request or <code>null</code>.
	 * @param lastResponseAsString The last response as a string or <code>null</code>.
	 */
    @Override
	public void statSetRequestCompletion(boolean aborted, Throwable finalException, String lastResponseAsString ) {
	}

	/**
     * Ignored by this collector.
     *
     * @param statusCode The simulated response status code.
     * @param statusLine The simulated response status line.
     * @param responseHeaders Zero or more simulated response headers in the form of "name:value\n".
     * @param rawResponseBytes The raw bytes that represent the simulated response.
     */
    public void setSimulatedStatusResponse(int statusCode, String statusLine, String responseHeaders, byte[] rawResponseBytes) {
    }

    /**
     * Sets time to first byte (TTFB) elapsed time spent receiving the response.
     *
     * @param responseElapsedTime TTFB elapsed time spent receiving the response.
     */
    @Override
    public void statSetTTFB(long responseElapsedTime) {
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
     * Returns time to first byte (TTFB) time spent receiving the response or zero if this
     * property has not yet been set.
     *
     * @return time to first byte (TTFB) time spent receiving the response or zero if this
     * property has not yet been set.
     */
    public long getTTFB() {
        // Zero until statSetTTFB is called; statResetAll does not reset it.
        return ttfb;
    }

    /**
     * Returns time to last byte (TTLB) time spent receiving the response or zero if this
     * property has not yet been set.
     *
     * @return time to last byte (TTLB) time spent receiving the response or zero if this
     * property has not yet been set.
     */
    public long getTTLB() {
        return ttlb;
    }

    /**
     * Returns Boolean true if this response is in AMF format.
     * @return Boolean true if response is in AMF format.
     */
    @Override
    public boolean reqctxIsResponseAMF() {
        return this.responseAMF;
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
