package com.dalnonex.common.http;

import org.apache.commons.httpclient.Header;
import org.apache.http.HttpResponse;

/**
 * A SimulatedResponse can return a response to the client without sending the request to the target server.
 */
public interface SimulatedResponse extends RequestStatistics
{

	/**
	 * The response to simulate
	 */
	void setSimulatedResponse (String responseStatusLine, Header[] responseHeaders, byte[] responseBytes) throws Exception;

	/**
	 * The simulated method on which the response will be set
	 */
	SimulatedHttpMethod getSimulatedMethod ();

	/**
	 * The simulated response bytes
	 */
	byte[] getSimulatedResponseBytes ();

	/**
	 * Is the response simulated
	 */
	boolean isResponseSimulated ();

	/**
	 * Creates the simulated HTTP response.
	 */
	HttpResponse getSimulatedHttpResponse() throws Exception;

	/**
	 * Is this an AMF response
	 */
	boolean reqctxIsResponseAMF();


	/**
	 * Set to show that this is an AMF response
	 */
	void reqctxSetIsResponseAMF(boolean isAMF);
}
