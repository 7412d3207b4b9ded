/*
 * Records per-request HTTP timings and byte counts that the request code pushes in through the
 * SimulatedResponder stat setters. Each value sits in a package-visible field, so a test in this
 * package can read it directly once a request has finished. The simulation side of the interface
 * does nothing: it never supplies a response, and its getters return null or false. Callers reuse
 * one instance across requests by calling statResetAll between them, which puts every field back
 * to its starting value.
 */
package com.dalnonex.common.http.asyncio.utest;

import com.dalnonex.common.http.SimulatedResponder;
import com.dalnonex.common.http.ReplayedHttpMethod;

import org.apache.commons.httpclient.Header;
import org.apache.http.HttpResponse;

/**
 * Implementation of the SimulatedResponder interface for collecting stats
 * in a self contained class
 */
public class AsyncHttpStatsCollector implements SimulatedResponder {

    /**
     * Duration, size and truncation figures start at zero, so a phase that was never reported
     * reads as zero.
     */
    long waitForConnectionPoolElapsedTime = 0;
    long establishConnectionElapsedTime = 0;
    long resolveHostNameElapsedTime = 0;

    long sendElapsedTime = 0;
    long receiveElapsedTime = 0;
    long bytesReceived = 0;
    long truncationSize = 0;

    /**
     * These four start at Long.MAX_VALUE instead of zero. A field still holding that value has not
     * been set since construction or the last statResetAll, unless a caller passed Long.MAX_VALUE
     * itself.
     */
    long startTime = Long.MAX_VALUE;
    long responseElapsedTime = Long.MAX_VALUE;
    long bytesSent = Long.MAX_VALUE;
    long totalTime = Long.MAX_VALUE;
    
    /**
     * statResetAll resets ttfb, ttlb and isResponseAMF to their initial values.
     */
    long ttfb = 0;
    long ttlb = 0;
    
    boolean isResponseAMF = false;

    /**
     * Only statSetException fills this field. statSetRequestCompletion drops the throwable it is
     * given.
     */
    Throwable exception = null;

    @Override
    public void statSetWaitForConnectionPoolElapsedTime(long waitForConnectionPoolElapsedTime) {
        this.waitForConnectionPoolElapsedTime = waitForConnectionPoolElapsedTime;
    }

    @Override
    public void statSetEstablishConnectionElapsedTime(long establishConnectionElapsedTime) {
        this.establishConnectionElapsedTime = establishConnectionElapsedTime;
    }

    @Override
    public void statSetResolveHostNameElapsedTime(long resolveHostNameElapsedTime) {
        this.resolveHostNameElapsedTime = resolveHostNameElapsedTime;
    }

    /**
     * Ignores all three arguments, because this collector never serves a simulated response.
     */
    @Override
    public void setSimulatedResponse(String status, Header[] headers,
                                     byte[] simulatedResponse) throws Exception {

    }

    @Override
    public HttpResponse getSimulatedHttpResponse() throws Exception {
        return null;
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
        this.bytesReceived = bytesReceived;
    }

    @Override
    public void statSetTruncation(long truncationSize) {
        this.truncationSize = truncationSize;
    }

    /**
     * Returns every field to its initial value.
     */
    @Override
    public void statResetAll() {
        this.waitForConnectionPoolElapsedTime = 0;
        this.establishConnectionElapsedTime = 0;
        this.resolveHostNameElapsedTime = 0;
        this.sendElapsedTime = 0;
        this.receiveElapsedTime = 0;
        this.bytesReceived = 0;
        this.truncationSize = 0;

        this.startTime = Long.MAX_VALUE;
        this.responseElapsedTime = Long.MAX_VALUE;
        this.bytesSent = Long.MAX_VALUE;
        this.totalTime = Long.MAX_VALUE;
        this.ttfb = 0;
        this.ttlb = 0;
        this.isResponseAMF = false;

        this.exception = null;
    }

    @Override
    public void statSetResponseElapsedTime(long responseElapsedTime) {
        this.responseElapsedTime = responseElapsedTime;
    }

    @Override
    public void statSetBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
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
    public void statSetException(Throwable e) {
        this.exception = e;
    }


    /**
     * Keeps nothing: the aborted flag, the throwable and the failure message are all discarded.
     */
    @Override
    public void statSetRequestCompletion(boolean aborted, Throwable e, String failureMessage) {
    }

    
	public void setSimulatedResponse(int status, String reason, String headers, byte[] simulatedResponse) {
		
	}

	@Override
	public byte[] getSimulatedResponseBytes() {
		return null;
	}

	/**
	 * Returns false in every case, consistent with getSimulatedResponseBytes and
	 * getSimulatedMethod returning null.
	 */
	@Override
	public boolean isResponseSimulated() {
		return false;
	}

	@Override
	public ReplayedHttpMethod getSimulatedMethod() {
		return null;
	}

	@Override
	public void statSetTTFB(long ttfb) {
		this.ttfb = ttfb;
	}

	@Override
	public void statSetTTLB(long ttlb) {
		this.ttlb = ttlb;
	}

    /**
     * The AMF flag is the only stat that the collector also hands back through the interface.
     */
    @Override
    public boolean reqctxIsResponseAMF() {
        return this.isResponseAMF;
    }

    @Override
    public void reqctxSetIsResponseAMF(boolean isAMF) {
        this.isResponseAMF = isAMF;
    }
}
