/*
 * Holds one request's timing and size statistics together with an optional canned response that
 * stands in for a real server reply. setSimulatedResponse turns a status line, headers and body
 * into both a replayed commons-httpclient method and an HttpCore response. isResponseSimulated
 * reports true once body bytes are stored. The stat setters only record values, and statResetAll
 * returns them to the same starting values the fields are declared with.
 */
package com.dalnonex.common.http.syncio;

import com.dalnonex.common.http.ReplayedHttpMethod;
import com.dalnonex.common.http.SimulatedResponder;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.StatusLine;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class SimulatedHttpStatistics implements SimulatedResponder {

	long waitForConnectionPoolElapsedTime = 0L ;
	long establishConnectionElapsedTime = 0L ;
	long resolveHostNameElapsedTime = 0L ;
	long sendElapsedTime = 0 ;
	long receiveElapsedTime = 0;
	long bytesReceived = 0L;
	long truncation = 0 ;
	/**
	 * These four start at, and are reset to, Long.MAX_VALUE, while the other counters use zero.
	 */
	long startTime = Long.MAX_VALUE ;
	long responseElapsedTime = Long.MAX_VALUE;
	long bytesSent=Long.MAX_VALUE;
	long totalTime=Long.MAX_VALUE;
	long ttfb=0L;
	long ttlb=0L;
	boolean responseIsAmf=false;
	Throwable exception = null ;

	private ReplayedHttpMethod simulatedMethod = null ;
	private byte [] simulatedResponseBytes = null;
	/**
	 * This field is package-visible like the stat fields, so code in the same package can read it
	 * without the getter.
	 */
	BasicHttpResponse simulatedHttpResponse = null ;

	@Override
	public void statSetWaitForConnectionPoolElapsedTime(
			long waitForConnectionPoolElapsedTime) {
		this.waitForConnectionPoolElapsedTime = waitForConnectionPoolElapsedTime;
	}

	@Override
	public void statSetEstablishConnectionElapsedTime(
			long establishConnectionElapsedTime) {
		this.establishConnectionElapsedTime = establishConnectionElapsedTime;
	}

	@Override
	public void statSetResolveHostNameElapsedTime(long resolveHostNameElapsedTime) {
		this.resolveHostNameElapsedTime = resolveHostNameElapsedTime;
	}

	@Override
	public void setSimulatedResponse(String statusLine, Header [] respHeaders, byte [] responseBytes) throws Exception {
		// The bytes are stored before the status line is parsed, so isResponseSimulated reports
		// true even if a later step throws.
		this.simulatedResponseBytes = responseBytes ;

		// Parses a line such as "HTTP/1.1 404 Not Found" into code 404 and reason phrase "Not
		// Found".
		StatusLine commonsLine = new StatusLine(statusLine) ;
		this.simulatedMethod = new ReplayedHttpMethod("utf-8", "", commonsLine, respHeaders, responseBytes) ;

		// The HttpCore response always says HTTP/1.1, whatever version the given status line
		// carries.
		final ProtocolVersion pvers = new ProtocolVersion("HTTP", 1, 1);
		final BasicStatusLine httpStatusLine = new BasicStatusLine(pvers,
				commonsLine.getStatusCode(), commonsLine.getReasonPhrase());

		this.simulatedHttpResponse = new BasicHttpResponse(httpStatusLine);

		for (int i = 0; i < respHeaders.length; ++i) {
			final BasicHeader header = new BasicHeader(respHeaders[i].getName(), respHeaders[i].getValue());
			// addHeader keeps every header, including repeated headers of the same name.
			simulatedHttpResponse.addHeader(header);
		}

		// ISO-8859-1 maps each byte to one character and back, so the entity holds the same bytes;
		// for example, 0xE9 becomes 'é' and then 0xE9 again.
		String  content = new String(responseBytes, "ISO-8859-1");
		final ByteArrayEntity entity = new ByteArrayEntity(content.getBytes("ISO-8859-1"));
		// With repeated Content-Type headers, the last one sets the entity's content type.
		final org.apache.http.Header ctypeHeader = simulatedHttpResponse.getLastHeader("Content-Type");
		if (ctypeHeader != null) {
			entity.setContentType(ctypeHeader.getValue());
		}
		simulatedHttpResponse.setEntity(entity);
	}

	@Override
	public ReplayedHttpMethod getSimulatedMethod() {
		return this.simulatedMethod;
	}

	@Override
	public byte[] getSimulatedResponseBytes() {
		return this.simulatedResponseBytes ;
	}

	@Override
	public boolean isResponseSimulated() {
		// Depends only on the stored bytes, so a response set with an empty body still counts as
		// simulated.
		return this.simulatedResponseBytes != null ;
	}

	@Override
	public HttpResponse getSimulatedHttpResponse() throws Exception {
		return this.simulatedHttpResponse;
	}

	@Override
	public void statSetSendElapsedTime(long sendElapsedTime) {
		this.sendElapsedTime = sendElapsedTime;
	}

	@Override
	public void statSetReceiveElapsedTime(long receiveElapsedTime) {
		this.receiveElapsedTime = receiveElapsedTime;	
	}

	@Override
	public void statSetBytesReceived(long bytesReceived) {
		this.bytesReceived = bytesReceived ;
	}

	@Override
	public void statSetTruncation(long truncation) {
		this.truncation = truncation;
	}

	/**
	 * Returns the counters, ttfb, ttlb and the AMF flag to their starting values; the simulated
	 * response is left as it is.
	 */
	@Override
	public void statResetAll() {
		this.waitForConnectionPoolElapsedTime = 0L ;
		this.resolveHostNameElapsedTime = 0L ;
		this.establishConnectionElapsedTime = 0L ;
		this.sendElapsedTime = 0 ;
		this.receiveElapsedTime = 0;
		this.bytesReceived = 0L;
		this.truncation = 0 ;
		this.startTime = Long.MAX_VALUE ;
		this.responseElapsedTime = Long.MAX_VALUE;
		this.bytesSent=Long.MAX_VALUE;
		this.totalTime=Long.MAX_VALUE;
		this.ttfb = 0L;
		this.ttlb = 0L;
		this.responseIsAmf = false;
		this.exception = null ;
	}

	@Override
	public void statSetResponseElapsedTime(long responseElapsedTime) {
		this.responseElapsedTime=responseElapsedTime;
	}

	@Override
	public void statSetBytesSent(long bytesSent) {
		this.bytesSent=bytesSent;
	}

	@Override
	public void statSetStartTime(long startTime) {
		this.startTime=startTime;
	}

	@Override
	public void statSetTotalTime(long totalTime) {
		this.totalTime=totalTime;
	}

	@Override
	public void statSetException(Throwable ex) {
		this.exception = ex ;
	}

	public void logRequest(int highLogLevel,String method, String url,byte [] bytes) {  //not needed for simulated connection since we didn't pick up the connection
		//should not be called during simulations 
	}

	@Override
	public void statSetRequestCompletion(boolean isSuccess,
			Throwable throwable, String additionalInfo) {
		//should not be called during simulations
	}

	@Override
	public void statSetTTFB(long ttfbStart) {
		// The given value is stored as is; no difference is taken against a start time.
		this.ttfb=ttfbStart;
	}

	@Override
	public void statSetTTLB(long ttlbStart) {
		this.ttlb=ttlbStart;
	}

	/**
	 * These two are the only getters for the timing fields; the rest are read directly within the
	 * package.
	 */
	public long getTtfb() {
		return ttfb;
	}

	public long getTtlb() {
		return ttlb;
	}

	@Override
	public boolean reqctxIsResponseAMF() {
		return this.responseIsAmf;
	}

	@Override
	public void reqctxSetIsResponseAMF(boolean b) {
		this.responseIsAmf=b;
	}
}
