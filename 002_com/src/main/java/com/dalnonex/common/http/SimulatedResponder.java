/*
 * A stats sink that can also carry a simulated response: callers check isResponseSimulated, then
 * read the body bytes, a replayed method or an HttpResponse, and can mark the response as AMF.
 */
package com.dalnonex.common.http;

import org.apache.commons.httpclient.Header;
import org.apache.http.HttpResponse;

public interface SimulatedResponder extends HttpStatsSink
{
	void setSimulatedResponse(String simulatedResponse, Header[] simulatedHeaders, byte[] simulatedResponseBytes)
			throws Exception;

	ReplayedHttpMethod getSimulatedMethod();

	byte[] getSimulatedResponseBytes();

	boolean isResponseSimulated();
	
    HttpResponse getSimulatedHttpResponse() throws Exception;
    
    boolean reqctxIsResponseAMF();
    
    void reqctxSetIsResponseAMF(boolean isAmf);
    

}
