/*
 * Holds per-request timing and byte counters, set through the statSet methods, together with an
 * optional canned HTTP response. setSimulatedResponse turns a status line, headers and body into
 * two views of the same response. One is a SimulatedHttpMethod for the commons-httpclient 3 API
 * and the other a BasicHttpResponse for HttpClient 4. It also stores the body, so
 * isResponseSimulated then reports true. statResetAll clears the counters for reuse but keeps the
 * canned response.
 */
package com.dalnonex.common.http.syncio;

import com.dalnonex.common.http.SimulatedHttpMethod;
import com.dalnonex.common.http.SimulatedResponse;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.StatusLine;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class SimulatedRequestStats implements SimulatedResponse {
	long waitForPoolElapsedTime = 0;
	long establishConnectionElapsedTime = 0;
	long resolveHostNameElapsedTime = 0;
	long sendElapsedTime = 0;
	long receiveElapsedTime = 0;
	long bytesReceived = 0;
	long truncation = 0;
	/**
	 * Long.MAX_VALUE marks startTime, responseElapsedTime, bytesSent and totalTime as not yet set,
	 * while the other counters start at 0. statResetAll restores these same starting values.
	 */
	long startTime = Long.MAX_VALUE;
	long responseElapsedTime = Long.MAX_VALUE;
	long bytesSent = Long.MAX_VALUE;
	long totalTime = Long.MAX_VALUE;
	long ttfb = 0;
	long ttlb = 0;
	boolean responseAmf = false;
	Throwable exception = null;
	private SimulatedHttpMethod simulatedMethod = null;
	private byte[] simulatedResponseBytes = null;
	BasicHttpResponse simulatedHttpResponse = null;

	public void statSetWaitForConnectionPoolElapsedTime (long elapsedTime) {
		waitForPoolElapsedTime = elapsedTime;
	}
	
	public void statSetEstablishConnectionElapsedTime (long elapsedTime) {
		establishConnectionElapsedTime = elapsedTime;
	}
	
	public void statSetResolveHostNameElapsedTime (long elapsedTime) {
		resolveHostNameElapsedTime = elapsedTime;
	}

	/**
	 * statusLine must parse as an HTTP status line, or the StatusLine constructor throws.
	 * responseHeaders and responseBody must be non-null. An empty header array gives a response
	 * with no headers and no entity content type.
	 */
	public void setSimulatedResponse(
	        String statusLine,
	        @SuppressWarnings("deprecation") Header[] responseHeaders,
			byte[] responseBody)
	        throws Exception {
	    
		simulatedResponseBytes = responseBody;
		StatusLine sl = new StatusLine(statusLine);
		simulatedMethod = new SimulatedHttpMethod(
				"utf-8",
				"",
				sl, 
				responseHeaders, 
				responseBody);
		
		// Construct a response for HttpClient4
		BasicStatusLine basicStatus = new BasicStatusLine(
				new ProtocolVersion("HTTP",1,1),
				sl.getStatusCode(), 
				sl.getReasonPhrase());
		// This response always says HTTP/1.1, whatever version statusLine names; only the status
		// code and reason phrase are carried over from it.
		simulatedHttpResponse = new BasicHttpResponse(basicStatus);
		// addHeader keeps every header, including repeated headers of the same name.
		for (int i = 0; i < responseHeaders.length; i++) {
			BasicHeader newHeader = new BasicHeader(
					responseHeaders[i].getName(), 
					responseHeaders[i].getValue());
			simulatedHttpResponse.addHeader(newHeader);
		}
		// Decoding and re-encoding as ISO-8859-1 maps each byte to one char and back, so the
		// entity holds exactly the bytes of responseBody.
		String sTemp = new String(responseBody, "ISO-8859-1");
		ByteArrayEntity bhe = new ByteArrayEntity(sTemp.getBytes("ISO-8859-1"));
		// The content type is set only when a Content-Type header is present.
		if (simulatedHttpResponse.containsHeader("Content-Type")) {
			// If several Content-Type headers were given, the last one sets the entity's content
			// type.
			bhe.setContentType(simulatedHttpResponse.getLastHeader("Content-Type").getValue());
		}
		simulatedHttpResponse.setEntity(bhe);
	}

	public SimulatedHttpMethod getSimulatedMethod() {
		return simulatedMethod;
	}

	public byte[] getSimulatedResponseBytes() {
		return simulatedResponseBytes;
	}

	public boolean isResponseSimulated() {
		// Depends only on the stored body, so statResetAll does not clear it, and an empty body
		// array still counts as simulated.
		return (simulatedResponseBytes != null);
	}

	public HttpResponse getSimulatedHttpResponse() throws Exception {
	    return simulatedHttpResponse;
	}
	
	public void statSetSendElapsedTime(long elapsedTime) {
		this.sendElapsedTime = elapsedTime;
	}

	public void statSetReceiveElapsedTime(long elapsedTime) {
		this.receiveElapsedTime = elapsedTime;
	}

	public void statSetBytesReceived(long bytesReceived) {
		this.bytesReceived = bytesReceived;
	}

	public void statSetTruncation(long truncationCount) {
		this.truncation = truncationCount;	
	}

	/**
	 * Leaves ttfb, ttlb, responseAmf and the simulated response unchanged.
	 */
	public void statResetAll() {
		this.waitForPoolElapsedTime = 0;
		this.resolveHostNameElapsedTime = 0;
		this.establishConnectionElapsedTime = 0;
		this.sendElapsedTime = 0;
		this.receiveElapsedTime = 0;
		this.bytesReceived = 0;
		this.truncation = 0;
		this.startTime = Long.MAX_VALUE;
		this.responseElapsedTime = Long.MAX_VALUE;
		this.bytesSent = Long.MAX_VALUE;
		this.totalTime = Long.MAX_VALUE;
		this.exception = null;
	}

	public void statSetResponseElapsedTime(long elapsedMillis) {
		this.responseElapsedTime = elapsedMillis;
	}

	public void statSetBytesSent(long sentBytes) {
		this.bytesSent = sentBytes;
	}

	public void statSetStartTime(long startTime) {
		this.startTime  = startTime;
	}

	public void statSetTotalTime(long totalTime) {
		this.totalTime  = totalTime;
	}

	public void statSetException(Throwable exception) {
		this.exception = exception;
	}

	public void statSetRequestCompletion(
            boolean dataTransferedOk, Throwable exception, String protocol)
    {
    }

	public void recordResponse(final int statusCode, final String statusReason,
			final String protocolVersion, final byte[] bytes) {
	}

	public void statSetTTFB(long TTFB) {
		this.ttfb = TTFB;		
	}

	public void statSetTTLB(long TTLB) {
		this.ttlb = TTLB;
	}
	
	/**
	 * Return the TTFB
	 * @return the TTFB
	 */
	public long getTtfb() {
		return ttfb;
	}

	/**
	 * Return the TTLB
	 * @return the TTLB
	 */
	public long getTtlb() {
		return ttlb;
	}

	public boolean reqctxIsResponseAMF() {
		return this.responseAmf;
	}

	@Override
	public void reqctxSetIsResponseAMF(boolean responseAMF) {
		this.responseAmf = responseAMF;
		
	}
}
