/*
 * Sends one GET for ISO-8859-1 content to a server on localhost:8080 through SyncHttpAdapter and
 * prints the response; there is no assertion, so only an exception fails it.
 */
package com.dalnonex.common.http.syncio.utest;

import com.dalnonex.common.http.syncio.PooledConnectionManager;
import com.dalnonex.common.http.syncio.SyncHttpAdapter;

import junit.framework.TestCase;

import org.apache.http.HttpResponse;

public class Latin1Charset extends TestCase {

    public void test_Latin1Charset() throws Exception {
        PooledConnectionManager connMgr = new PooledConnectionManager(1,1,60000,-1,-1);
        SyncHttpAdapter request = new SyncHttpAdapter("localhost",
                                  "/concerto/DevTest/isoLatin1Content", 8080,
                                  "", "", null);
        // Passes a 10 ms timeout to the adapter before the request string is built and sent.
        request.setTimeoutMillis(10L);
        String httpReq = request.buildRequest("GET");

        request.sendBinary(httpReq, null, null, connMgr, null);
        HttpResponse response = request.getBodyBytes();
        System.out.println(response.toString());

    }
}
