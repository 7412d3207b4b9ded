/*
 * Replaces the SOAP round trip with a fixed response, so that MetricDataClient parsing can be
 * tested without a server.
 */
package com.dalnonex.common.wily.introscope.utest;

import com.dalnonex.common.wily.introscope.MetricDataClient;

import java.net.MalformedURLException;

public class MockDataService extends MetricDataClient {
	private String responseXml;
	
	public MockDataService(String responseXML) throws MalformedURLException {
		super("http://mock-url/", null, null);
		responseXml = responseXML;
	}
	
	@Override
	protected String sendSoap(String soapXml) throws Exception {
		return responseXml;
	}

}
