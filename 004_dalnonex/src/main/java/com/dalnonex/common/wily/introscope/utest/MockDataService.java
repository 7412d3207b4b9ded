/*
 * A test double for MetricsDataClient that answers every request with the XML passed to its
 * constructor. This lets the parent's response handling run without a server.
 */
package com.dalnonex.common.wily.introscope.utest;

import com.dalnonex.common.wily.introscope.MetricsDataClient;

import java.net.MalformedURLException;

public class MockDataService extends MetricsDataClient {
    private String responseXml;

    public MockDataService(String responseXML) throws MalformedURLException {
        // The parent constructor can throw MalformedURLException, so this constructor declares it
        // too; the URL and null credentials only satisfy that constructor.
        super("http://mock-url/", null, null, -1);
        this.responseXml = responseXML;
    }

    @Override
    protected String sendRequest(String request) throws Exception {
        // The request text is ignored; each call returns the same stored response.
        return responseXml;
    }
}
