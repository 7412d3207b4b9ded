/*
 * Regression tests for AsyncHttpRequest used as a raw HTTP and SOAP client: request text built by
 * constructRequest, character sets, gzip, CR/LF preservation, SSL with credentials, response
 * decoding and overriding the Authorization header. Each test creates its own
 * ConnectingReactorManager and NioConnectionManager and stops both afterwards, in a finally block
 * except in testCRLF. The usual sequence is constructRequest, then execute with getHttpRequest,
 * then reading the response from the returned wrapper or through getResponseText. The targets are
 * live: a local server on port 8080, public hosts on port 80, and an SSL host with credentials
 * taken from LocalTestOptions.
 */
package com.dalnonex.common.http.asyncio.utest;

import com.dalnonex.common.http.asyncio.AsyncHttpRequest;
import com.dalnonex.common.http.asyncio.ConnectingReactorManager;
import com.dalnonex.common.http.asyncio.NioConnectionManager;
import com.dalnonex.common.http.asyncio.ResponseWrapper;
import com.dalnonex.common.http.asyncio.SimpleHttpRequest;
import com.dalnonex.common.xml2.XmlHttpRequestConnectionManager;

import java.io.UnsupportedEncodingException;

import junit.framework.TestCase;

import org.apache.http.message.BasicHeader;

public class XmlAsyncHttpRequestRegressionUnitTest extends TestCase {

    
    /**
     * Target set in setUp; only test_createDatabase reads these fields.
     */
    private String host;
    private String path;
    private int port;

    public void setUp() {
        host = "localhost";
        path = "/concerto/Repository";
        port = 8080;
    }

    public void test_createDatabase() throws Exception
    {
        // This SOAP envelope is passed as the request body argument of the constructor below.
        String strXmlRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><getMessageClip xmlns=\"http://services.example/services/\"><lID>2</lID></getMessageClip></soap:Body></soap:Envelope>";
        ConnectingReactorManager rMgr = new ConnectingReactorManager();
        NioConnectionManager connectionManager = new NioConnectionManager( rMgr, -1, -1, 120000, true);

        try {
            AsyncHttpRequest request = new AsyncHttpRequest( this.host, this.path, this.port,
                    "", strXmlRequest, null, null, connectionManager);

            // constructRequest builds the request that getHttpRequest then hands to execute.
            request.constructRequest("POST");
            request.execute( request.getHttpRequest(), null, null);

            // The result is only printed, so the test passes as long as no exception is thrown.
            String strResult = request.doPost();
            
            System.out.println( strResult);
        }
        catch( Exception e) {
            throw( e);
        }
        finally {

            rMgr.stop();
            // The reactor manager is stopped before the connection manager is shut down, the same
            // order every test here uses.
            connectionManager.shutdown();
        }
    }

    public void testCharset() throws Exception
    {
        ConnectingReactorManager rMgr = new ConnectingReactorManager();
        NioConnectionManager connectionManager = new NioConnectionManager( rMgr, -1, -1, 120000, true);

        try {
            AsyncHttpRequest request = new AsyncHttpRequest( "api.google.com", "/search/beta2", 80, "<?xml version='1.0'?>", null, null, connectionManager);
            // Without setCharset the request reports utf-8.
            assertEquals("Incorrect default character set.", "utf-8", request.getCharset());
    
            // setCharset stores the name without checking it; the bad value only fails when the
            // request is sent.
            request.setCharset("foo");
            assertEquals("getCharset() should return back what we passed to setCharset().", "foo", request.getCharset());
            // confirm that a bogus charset value throws an exception
            try {
                // Sending with the bogus charset must throw UnsupportedEncodingException; that is
                // the only exception the catch below absorbs, so any other one still fails the
                // test.
                request.sendRequest( request.constructRequest( "POST"), null, null, new XmlHttpRequestConnectionManager(2, 2, 60000), null);
                fail("Invalid character set should not work.");
            }
            catch (UnsupportedEncodingException uee) {
                // expected
            }
    
            request.setCharset( "us-ascii");
            // constructRequest returns the full request text, so the charset can be checked by a
            // string search of the Content-Type header.
            String s = request.constructRequest( "GET");
            assertTrue("Missing or incorrect charset in Content-Type header.",
                    s.indexOf( "charset=\"us-ascii\"") >= 0);
        }
        catch( Exception e) {
            throw( e);
        }
        finally {
            rMgr.stop();
            connectionManager.shutdown();
        }        
    }
   
    public void testGZIP() throws Exception
    {
        ConnectingReactorManager rMgr = new ConnectingReactorManager();
        NioConnectionManager connectionManager = new NioConnectionManager( rMgr, 2, 2, 60000, true);

        AsyncHttpRequest request = new AsyncHttpRequest( "www.google.com", "/", 80, "", "", null, null, connectionManager);

        try {
            // Both headers are set before constructRequest builds the request that execute sends.
            request.setHeader( "Accept-Encoding", "gzip");
            request.setHeader( "User-Agent", "Mozilla/5.0");   
            
            request.constructRequest( "GET");
            request.execute( request.getHttpRequest(), null, null);
        } finally {
            rMgr.stop();
            connectionManager.shutdown();
        }
        // The response text is read after both managers are stopped, so it must already be held by
        // the request object.
        assertNotNull( request.getResponseText( true));
    }

    public void testCRLF() throws Exception
    {
        // The body mixes CRLF, a lone CR and a lone LF; the test checks that all three pass
        // through unchanged. It is 73 characters long: 25 + 2, then 22 + 1, then 22 + 1, all
        // ASCII, so the character count equals the UTF-8 byte count.
        String strCurlCR = "this line ends with crlf \r\nthis line ends with cr\rthis line ends with lf\n";
        ConnectingReactorManager rMgr = new ConnectingReactorManager();
        NioConnectionManager connectionManager = new NioConnectionManager( rMgr, 2, 2, 60000, true);

        // Only constructRequest is called here, so nothing is sent and the check is made purely on
        // the built text.
        String strActual = new AsyncHttpRequest("foo", "/", 80, "this line ends with crlf \r\nthis line ends with cr\rthis line ends with lf\n", null, null, connectionManager).constructRequest( "POST");

        // The expected text is the request line, the Host header, a Content-Length of 73 and the
        // default text/xml utf-8 Content-Type, followed by the body verbatim after the blank line.
        String strExpected = "POST / HTTP/1."+"1\r\nHost: foo\r\n" +
                "Content-Length: "+strCurlCR.length()+"\r\n" +
                "Content-Type: "+"text/xml; charset=\"utf-8\"\r\n\r\n"+strCurlCR;

        rMgr.stop();
        connectionManager.shutdown();

        assertEquals( strExpected, strActual);
    }
    
    public void testSSL() throws Exception
    {
        ConnectingReactorManager rMgr = new ConnectingReactorManager();
        NioConnectionManager connectionManager = new NioConnectionManager( rMgr, 2, 2, 60000, true);

        AsyncHttpRequest request = new AsyncHttpRequest(LocalTestOptions.sslHost, "/concerto/SampleApp.html", 443, "", "", null, null, connectionManager);

        try {
            // SSL is switched on explicitly in addition to the port being 443, and the credentials
            // are added before the request is constructed.
            request.setSSL( true);
            request.setCredentials( LocalTestOptions.sslUsername, LocalTestOptions.sslPassword);

            request.constructRequest( "POST");
            request.execute( request.getHttpRequest(), null, null);
        } finally {
            rMgr.stop();
            connectionManager.shutdown();
        }

        String strResult = request.getResponseText( true);
        // Success means the response text starts with the 200 status line.
        assertTrue( "Expected 200 OK, got: " + strResult, strResult.startsWith( "HTTP/1.1 200 OK"));
    }
    
    public void testTruncationForSSLResponse() throws Exception
    {
        ConnectingReactorManager rMgr = new ConnectingReactorManager();
        NioConnectionManager connectionManager = new NioConnectionManager( rMgr, 2, 2, 60000, true);

        AsyncHttpRequest request = new AsyncHttpRequest(LocalTestOptions.sslHost, "/concerto/SampleApp.html", 443, "", "", null, null, connectionManager);

        try {
            request.setSSL(true);
            request.setCredentials( LocalTestOptions.sslUsername, LocalTestOptions.sslPassword);
            
            request.constructRequest( "GET");
            request.execute( request.getHttpRequest(), null, null);
            String strResult = request.getResponseText( true);
            
            System.out.println( "response: " + strResult);
        } finally {
            rMgr.stop();
            connectionManager.shutdown();
        }

        // The complete body must end with the closing body and html tags and their exact line
        // endings, so a truncated SSL read fails this check.
        assertTrue( "looks like response was truncated", request.getResponseText( true).endsWith( "</body>\r\n</html>\n"));
    }
    
    public void testTerminatingCrDiscrepancy() throws Exception
    {
        ConnectingReactorManager rMgr = new ConnectingReactorManager();
        NioConnectionManager connectionManager = new NioConnectionManager( rMgr, 2, 2, 60000, true);

        AsyncHttpRequest request = new AsyncHttpRequest(LocalTestOptions.sslHost, "/concerto/SampleApp.html", 443, "", "", null, null, connectionManager);

        try {
            request.setSSL(true);
            request.setCredentials( LocalTestOptions.sslUsername, LocalTestOptions.sslPassword);

            request.constructRequest("POST");
            request.execute( request.getHttpRequest(), null, null);
        } finally {
            rMgr.stop();
            connectionManager.shutdown();
        }
        // Only the final newline is checked, which detects a response that loses its last line
        // terminator.
        assertTrue( "looks like response was truncated", request.getResponseText( true).endsWith( "\n"));
    }

    public void testResponseEncoding() throws Exception
    {
        ConnectingReactorManager rMgr = new ConnectingReactorManager();
        NioConnectionManager connectionManager = new NioConnectionManager( rMgr, 2, 2, 60000, true);
        
        AsyncHttpRequest request = new AsyncHttpRequest( "www.jjang0u.com", "/", 80, "", "", null, null, connectionManager);
        String strWithoutResponseEncoding = null;
        String strWithResponseEncoding = null;

        // Once without setting response encoding...
        try {
            SimpleHttpRequest req = new SimpleHttpRequest( "GET", "/");
            req.addHeader( new BasicHeader( "Host", "www.jjang0u.com"));
            req.addHeader( new BasicHeader( "Content-Type", "text/html; charset='utf-8'"));
            // The first request runs without a response encoding; getBody is called twice and the
            // second result is kept.
            ResponseWrapper wrapper = request.execute( req, null, null);
            
            wrapper.getBody();
            strWithoutResponseEncoding = wrapper.getBody();

            // ...and once with setting response encoding.
            request.setResponseEncoding( "EUC-KR");
            req = new SimpleHttpRequest( "GET", "/");
            req.addHeader( new BasicHeader( "Host", "www.jjang0u.com"));
            req.addHeader( new BasicHeader( "Content-Type", "text/html; charset='utf-8'"));
            wrapper = request.execute( req, null, null);
            
            strWithResponseEncoding = wrapper.getBody();

        } finally {
            rMgr.stop();
            connectionManager.shutdown();
        }
        
        // Make sure the response bodies differ for different encodings
        assertTrue( "response encoding failed", !strWithResponseEncoding.equals(strWithoutResponseEncoding));
    }

    public void testAuthorizationOverride() throws Exception
    {
        String strUsername = "foo";
        String strPassword = "bar";
        String soapRequest = "<soapenv:Envelope xmlns:ns=\"http://services.example/services/\" xmlns:ns1=\"http://services.example/services/types/arrays/java/lang\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body><ns:addCustomer xmlns:ns=\"http://services.example/services/\"><int_1>1001</int_1><String_2>John</String_2><String_3>Smith</String_3><String_4>100 Main Street</String_4><String_5>Anytown</String_5><String_6>CA</String_6><String_7>98765</String_7></ns:addCustomer></soapenv:Body></soapenv:Envelope>";
        ConnectingReactorManager rMgr = new ConnectingReactorManager();
        // Limits of 1 and 1 route both requests below through a single connection slot.
        NioConnectionManager connectionManager = new NioConnectionManager( rMgr, 1, 1, 60000, true);
        try {

        AsyncHttpRequest request = new AsyncHttpRequest( "localhost", "/concerto/DevTest/simulateBasicAuthentication", 8080, "", soapRequest, null, null, connectionManager);
        // The credentials are set before the headers are built, so the first request carries an
        // Authorization header derived from them.
        request.setCredentials( "foo", "bar");
        request.constructRequestAndHeaders( "POST", true);

        // Should have been a 200 OK
        ResponseWrapper wrapper = request.execute( request.getHttpRequest(), null, null);
        String strResult = wrapper.getBody();

        // The assertion checks the body text for the 200 status, since getBody includes the status
        // line.
        assertTrue( "Credentials should have been accepted.  Response content: " +
            strResult, strResult.contains( "200 OK"));
        // An explicitly set Authorization header replaces the credential-derived one once the
        // headers are rebuilt, so the server must now reject the request with 401.
        request.setHeader( "Authorization", "Basic bogus");
        request.constructRequestAndHeaders( "POST", true);
        
        // Should have been an authorization failure
        wrapper = request.execute( request.getHttpRequest(), null, null);
        strResult = wrapper.getBody();
        assertTrue( "Credentials should not have been accepted.  Response content: " +
            strResult, strResult.contains( "401 Unauthorized"));
        } finally {
            rMgr.stop();
            connectionManager.shutdown();
        }
    }
    
    
}
