/*
 * Holds the timing, byte-count, truncation and error statistics that the async client records for
 * one request/response exchange, in package-visible fields. Each statSet method stores its
 * argument unchanged, and statResetAll puts every field back to its declared starting value. In
 * sendAndWait the client calls statResetAll before queuing the request, then fills the send,
 * receive, truncation, connection-establish and bytes-received values once a response arrives. The
 * simulated-response methods do nothing and return null or false, so this collector never reports
 * a simulated response.
 */
package com.dalnonex.common.http.asyncio.utest;

import com.dalnonex.common.http.SimulatedHttpMethod;
import com.dalnonex.common.http.SimulatedResponse;

import org.apache.commons.httpclient.Header;
import org.apache.http.HttpResponse;

/**
 * Collect the stats for a single sent request/response.
 * 
 */
public class AsyncHttpStatsCollector implements SimulatedResponse {

	// Members of this class.
	// Timing in milliseconds.
	long waitForConnectionPoolElapsed = 0;
	/**
	 * The client derives this as total send time minus send time minus receive time, floored at
	 * zero: 500 - 120 - 300 stores 80, while 300 - 200 - 150 stores 0.
	 */
	long establishConnectionElapsed = 0;
	long resolveHostNameElapsed = 0;
	long sendElapsed = 0;
	long receiveElapsed = 0;
	long bytesReceived = 0;
	long truncation = 0;
	/**
	 * These four start at Long.MAX_VALUE rather than zero, and statResetAll restores the same
	 * value, so a zero that a caller sets stays distinct from a value never set.
	 */
	long startTime = Long.MAX_VALUE;
	long responseElapsed = Long.MAX_VALUE;
	long bytesSent = Long.MAX_VALUE;
	long totalTime = Long.MAX_VALUE;
	/**
	 * statResetAll resets ttfb, ttlb and responseAmf to their initial values.
	 */
	long ttfb = 0;
	long ttlb = 0;

	// Whether the response loaded in this context was an AMF message.
	boolean responseAmf = false;
	// The exception, if there was one.
	Throwable exception = null;

	@Override
	public void statSetWaitForConnectionPoolElapsedTime(long t) {
		this.waitForConnectionPoolElapsed = t;
	}

	@Override
	public void statSetEstablishConnectionElapsedTime(long t) {
		this.establishConnectionElapsed = t;
	}

	@Override
	public void statSetResolveHostNameElapsedTime(long t) {
		this.resolveHostNameElapsed = t;
	}

	@Override
	public void setSimulatedResponse(String value, Header[] headers,
			byte[] responseArray) throws Exception {

	}

	@Override
	public HttpResponse getSimulatedHttpResponse() throws Exception {

		return null;
	}

	@Override
	public void statSetSendElapsedTime(long t) {
		this.sendElapsed = t;
	}

	@Override
	public void statSetReceiveElapsedTime(long t) {
		receiveElapsed = t;
	}

	@Override
	public void statSetBytesReceived(long n) {
		this.bytesReceived = n;
	}

	@Override
	public void statSetTruncation(long size) {
		// The client calls this only when the response's truncation is zero or more, so a negative
		// truncation leaves the reset value of 0 here.
		this.truncation = size;
	}

	@Override
	public void statResetAll() {
		waitForConnectionPoolElapsed = 0;
		resolveHostNameElapsed = 0;
		establishConnectionElapsed = 0;
		sendElapsed = 0;
		receiveElapsed = 0;
		bytesReceived = 0;
		truncation = 0;
		startTime = Long.MAX_VALUE;
		responseElapsed = Long.MAX_VALUE;
		bytesSent = Long.MAX_VALUE;
		totalTime = Long.MAX_VALUE;
		ttfb = 0;
		ttlb = 0;
		responseAmf = false;
		exception = null;
	}

	@Override
	public void statSetResponseElapsedTime(long ms) {
		this.responseElapsed = ms;
	}

	@Override
	public void statSetBytesSent(long bytes) {
		bytesSent = bytes;
	}

	@Override
	public void statSetStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Override
	public void statSetTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	@Override
	public void statSetException(Throwable exception) {
		this.exception = exception;
	}

	@Override
	public void statSetRequestCompletion(boolean success, Throwable t,
			String failureWhy) {
		// not used for async
	}

	public void setSimulatedResponse(int statusCode, String responseCode,
			String statusLine, byte[] response) {
		// not used for async
	}

	@Override
	public byte[] getSimulatedResponseBytes() {
		// not used for async
		return null;
	}

	@Override
	public boolean isResponseSimulated() {
		// not used for async
		return false;
	}

	@Override
	public SimulatedHttpMethod getSimulatedMethod() {
		// not used for async
		return null;
	}

	@Override
	public void statSetTTFB(long ms) {
		ttfb = ms;

	}

	@Override
	public void statSetTTLB(long ms) {
		ttlb = ms;
	}

	@Override
	public boolean reqctxIsResponseAMF() {
		return responseAmf;
	}

	@Override
	public void reqctxSetIsResponseAMF(boolean isResponseAMF) {
		responseAmf = isResponseAMF;
	}

}
