package com.dalnonex.common.http;

/**
 * Stats reporting.  Highly dependent on the model used to model data
 * 
 * Not all methods are required for every invocation of the clients.  
 * 
 */
public interface HttpStatsSink
{

	/**
	 * Indicates how long it took to obtain a client connection
	 * from the connection pool.
	 * 
	 * If the obtained connection has to be retried, the new wait time
	 * is additive to the previous take times.
	 * 
	 * @param time
	 */
	public void statSetWaitForConnectionPoolElapsedTime(long time);

	/**
	 * Indicates how long it took to resolve the host name.
	 * 
	 * @param time
	 */
	public void statSetResolveHostNameElapsedTime(long time);

	/**
	 * Indicates how long it took to establish the connection.
	 * 
	 * @param time
	 */
	public void statSetEstablishConnectionElapsedTime(long time);

	/**
	 * How long it took to send the request to the server once the
	 * connection has been established.
	 * 
	 * @param time
	 */
	public void statSetSendElapsedTime(long time);

	/**
	 * How long it took to receive the server response.
	 * 
	 * @param time
	 */
	public void statSetReceiveElapsedTime(long time);

	/**
	 * The amount of data received by the client that did not come from
	 * reading the response body.
	 * 
	 * If the value is currently zero, it can be omitted.
	 * 
	 * @param bytes
	 */
	public void statSetBytesReceived(long bytes);

	/**
	 * Indicates the approximate bytes skipped during the response.
	 * 
	 * If the value is currently zero, it can be omitted.
	 * 
	 * @param bytes
	 */
	public void statSetTruncation(long bytes);

	/**
	 * Reset all values to zero. This values should be set to zero
	 * an a retry to prevent aggregation multiple attempts.
	 */
	public void statResetAll();

	/**
	 * The time spent in between sending the request and receiving the first
	 * byte of the response.
	 * 
	 * @param time
	 */
	public void statSetResponseElapsedTime(long time);

	/**
	 * The aggregate amount of data sent by the client, not including the request
	 * body.
	 * 
	 * @param bytes
	 */
	public void statSetBytesSent(long bytes);

	/**
	 * The system time at which the first request begins. It should be the same
	 * beginning on retries.
	 * 
	 * The value should be in the integral format as specified in
	 * java.lang.System#currentTimeMillis()
	 * 
	 * @param time
	 */
	public void statSetStartTime(long time);

	/**
	 * The aggregate amount of time to complete the request.
	 * 
	 * For the case of 8xx reponse codes, the expected use is that the new time calulated
	 * is additive to existing time.
	 * 
	 * @param time
	 */
	public void statSetTotalTime(long time);

	/**
	 * If there was an exception thrown indicating the general failure, do specfify 
	 * it here. This is specific to exceptions, for other errors 
	 * use statSetRequestCompletion.
	 * 
	 * Dont's call for non-errors.  It is intended for other errors. the statSetRequestCompletion
	 * is intended to be called for all cases.
	 * 
	 * @param exception
	 */
	public void statSetException(Throwable exception);
	
	/**
	 * Called when the request has completed.   This can be called for  
	 * both error and non-error cases.  Should be called after
	 * resetting the values if a retry needs to occur. For initial
	 * call (not retry), it does not need to be zero.
	 * @param isError true if this represents an error case 
	 * @param exception the exception that was thrown
	 * @param errorText typically a status line or other error
	 */
	public void statSetRequestCompletion(boolean isError, Throwable exception, String  errorText);

	/**
	 * Indicates the time to the first byte.
	 * @param ttfb
	 */
	public void statSetTTFB(long ttfb);

	/**
	 * Indicates the time to last byte.
	 * @param ttlb
	 */
	public void statSetTTLB(long ttlb);

	
}
