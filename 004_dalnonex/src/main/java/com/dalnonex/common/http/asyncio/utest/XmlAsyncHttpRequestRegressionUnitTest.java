/*
 * Regression tests that drive XmlAsyncHttpClient against servers and check either the request text
 * it builds or the response it returns. Each test creates its own ConnectionManager and
 * HttpConnectionSettings and hands the settings to the client. It then closes the manager and
 * releases the settings, in that order; most tests do this in a finally block. Every test except
 * testCRLF sends, or tries to send, a request to a server, so those tests need the named hosts to
 * be reachable. testCRLF only compares the text returned by setMethod.
 */
package com.dalnonex.common.http.asyncio.utest;

import com.dalnonex.common.http.asyncio.HttpConnectionSettings;
import com.dalnonex.common.http.asyncio.ConnectionManager;
import com.dalnonex.common.http.asyncio.AsyncHttpResponse;
import com.dalnonex.common.http.asyncio.XmlAsyncHttpClient;
import com.dalnonex.common.http.asyncio.AsyncRequestLine;
import com.dalnonex.common.xml.HttpConnectionPool;

import java.io.UnsupportedEncodingException;

import junit.framework.TestCase;

import org.apache.http.message.BasicHeader;

/**
 * Regression tests documenting previous bugs and fixes.
 */
public class XmlAsyncHttpRequestRegressionUnitTest extends TestCase {
    /** Host to send requests to. */
    private String host;

    /** Request path. */
    private String path;

    /** Port to send requests to. */
    private int port;

    /**
     * Initialize test parameters.
     */
    public void setUp() {
        // These fields are read only by test_createDatabase; every other test passes its own host,
        // path and port to the client constructor.
        host = "localhost";
        path = "/concerto/Repository";
        port = 8080;
    }

    /**
     * Test sending a SOAP request to the local repository service.
     * 
     * @throws Exception
     *             if there is a problem with XmlAsyncHttpClient
     */
    public void test_createDatabase() throws Exception {
        // A complete SOAP envelope in one string, passed to the client constructor as request
        // content; the test never inspects it.
        String xmlContent = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><getMessageClip xmlns=\"http://ws.example/services/\"><lID>2</lID></getMessageClip></soap:Body></soap:Envelope>";
        ConnectionManager connectionManager = new ConnectionManager();
        HttpConnectionSettings settings = new HttpConnectionSettings(connectionManager, -1, -1, 120000, true);
        try {
            // This eight-argument constructor takes host, path and port first and the settings
            // object last; the fields set in setUp supply the first three.
            XmlAsyncHttpClient client = new XmlAsyncHttpClient(host, path, port, "", xmlContent, null, null, settings);
            client.setMethod("POST");
            // The request built by setMethod is fetched with getRequest() and sent. The output of
            // execute() is only printed, so this test fails only when a call throws.
            client.sendAndWait(client.getRequest(), null, null);
            String response = client.execute();
            System.out.println(response);
        } catch (final Exception e) {
            // Rethrowing keeps the test failing on any exception while the finally block still
            // frees the connection resources.
            throw e;
        } finally {
            // Cleanup closes the manager before releasing the settings built on it; every test
            // keeps this order.
            connectionManager.close();
            settings.release();
        }
    }

    /**
     * Test {@link XmlAsyncHttpClient#getCharset} and {@link
     * XmlAsyncHttpClient#setCharset}.
     * 
     * @throws Exception
     *             if there is a problem with XmlAsyncHttpClient
     */
    public void testCharset() throws Exception {
        ConnectionManager connectionManager = new ConnectionManager();
        HttpConnectionSettings settings = new HttpConnectionSettings(connectionManager, -1, -1, 120000, true);
        try {
            XmlAsyncHttpClient client = new XmlAsyncHttpClient("api.google.com", "/search/beta2", 80,
                    "<?xml version='1.0'?>", null, null, settings);

            // The client is expected to report "utf-8" before setCharset is ever called.
            assertEquals("Incorrect default character set.", "utf-8", client
                    .getCharset());
            client.setCharset("foo");
            assertEquals(
                    "getCharset() should return back what we passed to setCharset().",
                    "foo", client.getCharset());

            try {
                // The request text for POST is built under the unknown charset "foo" and passed to
                // sendRequest. Only UnsupportedEncodingException is caught, so any other exception
                // fails the test, and reaching fail() means no error was raised.
                client.sendRequest(client.setMethod("POST"), null, null, new HttpConnectionPool(2, 2, 60000), null);
                fail("Invalid character set should not work.");
            } catch (UnsupportedEncodingException e) {
                // We expect to get an exception.
            }

            // Switching to a real charset lets setMethod build request text again; no request is
            // sent from here on.
            client.setCharset("us-ascii");
            // The returned request text must carry the charset in quotes, as in
            // charset="us-ascii", inside the Content-Type header.
            String method = client.setMethod("GET");

            // The Content-Type header should contain the charset.
            assertTrue("Missing or incorrect charset in Content-Type header.",
                    method.indexOf("charset=\"us-ascii\"") >= 0);
        } catch (Exception e) {
            throw e;
        } finally {
            connectionManager.close();
            settings.release();
        }
    }

    /**
     * Test that the body of a GZIP-encoded response can be read.
     * 
     * @throws Exception
     *             if there is a problem with XmlAsyncHttpClient
     */
    public void testGZIP() throws Exception {
        ConnectionManager connectionManager = new ConnectionManager();
        HttpConnectionSettings settings = new HttpConnectionSettings(connectionManager, 2, 2, 60000, true);
        XmlAsyncHttpClient client = new XmlAsyncHttpClient(
                "www.google.com", "/", 80, "", "", null, null, settings);

        try {
            // Headers are added before setMethod builds the request, so they are part of what
            // sendAndWait sends.
            client.addRequestHeader("Accept-Encoding", "gzip");
            client.addRequestHeader("User-Agent", "Mozilla/5.0");
            client.setMethod("GET");
            client.sendAndWait(client.getRequest(), null, null);
        } finally {
            connectionManager.close();
            settings.release();
        }
        // This assertion runs after the manager is closed, so the test expects the client to still
        // hold the response body once sendAndWait returns.
        assertNotNull(client.getResponseBody(true));
    }

    /**
     * Test that line endings in the request content are sent unchanged.
     * 
     * @throws Exception
     *             if there is a problem with XmlAsyncHttpClient
     */
    public void testCRLF() throws Exception {
        // One line each with CRLF, a lone CR and a lone LF; the body must reach the request text
        // with all three unchanged. Example: the parts are 27, 23 and 23 characters long, so
        // input.length() is 73.
        String input = ("this line ends with crlf \r\n"
                        + "this line ends with cr\r"
                        + "this line ends with lf\n");
        ConnectionManager connectionManager = new ConnectionManager();
        HttpConnectionSettings settings = new HttpConnectionSettings(connectionManager, 2, 2, 60000, true);
        // setMethod returns the full request text instead of sending it, so no connection to the
        // host is made.
        String actual = new XmlAsyncHttpClient("foo", "/", 80, input,
                                               null, null, settings)
            .setMethod("POST");
        // The whole request is compared as one string, so the header order, the quoted charset and
        // the blank line before the body must match exactly. Content-Length uses the character
        // count, which equals the byte count here because the input is plain ASCII.
        String expected = ("POST / HTTP/1.1\r\n"
                           + "Host: foo\r\n"
                           + "Content-Length: " + input.length() + "\r\n"
                           + "Content-Type: text/xml; charset=\"utf-8\"\r\n"
                           + "\r\n"
                           + input);

        // Cleanup runs before the comparison, so a failing assertEquals still leaves the resources
        // released.
        connectionManager.close();
        settings.release();
        assertEquals(expected, actual);
    }

    /**
     * Test that XmlAsyncHttpClient actually handles SSL properly.
     * 
     * @throws Exception
     *             if there is a problem with XmlAsyncHttpClient
     */
    public void testSSL() throws Exception {
        ConnectionManager connectionManager = new ConnectionManager();
        HttpConnectionSettings settings = new HttpConnectionSettings(connectionManager, 2, 2, 60000, true);
        // LocalTestOptions supplies the host, user and password for all three tests that connect
        // on port 443.
        XmlAsyncHttpClient client = new XmlAsyncHttpClient(
                LocalTestOptions.SSL_HOST, "/concerto/SampleApp.html", 443, "", "", null, null, settings);
        try {
            // Secure mode and credentials are set before setMethod builds the request, so both
            // apply to it.
            client.setSecure(true);
            client.setCredentials(LocalTestOptions.SSL_USER, LocalTestOptions.SSL_PASSWORD);
            client.setMethod("POST");
            client.sendAndWait(client.getRequest(), null, null);
        } finally {
            connectionManager.close();
            settings.release();
        }
            
        String body = client.getResponseBody(true);

        // The check expects the text from getResponseBody(true) to begin with the status line, for
        // example "HTTP/1.1 200 OK".
        assertTrue("Expected 200 OK, got: " + body, body.startsWith("HTTP/1.1 200 OK"));
    }

    /**
     * Test that XmlAsyncHttpClient does not truncate SSL responses.
     * 
     * @throws Exception
     *             if there is a problem with XmlAsyncHttpClient
     */
    public void testTruncationForSSLResponse() throws Exception {
        ConnectionManager connectionManager = new ConnectionManager();
        HttpConnectionSettings settings = new HttpConnectionSettings(connectionManager, 2, 2, 60000, true);

        XmlAsyncHttpClient client = new XmlAsyncHttpClient(
                LocalTestOptions.SSL_HOST, "/concerto/SampleApp.html", 443, "", "", null, null, settings);
        try {
            client.setSecure(true);
            client.setCredentials(LocalTestOptions.SSL_USER, LocalTestOptions.SSL_PASSWORD);
            client.setMethod("GET");

            client.sendAndWait(client.getRequest(), null, null);
            // The body is read and printed while the connection objects are still open; the
            // assertion below reads it again after cleanup.
            String resp = client.getResponseBody(true);
            System.out.println("response: " + resp);
        } finally {
            connectionManager.close();
            settings.release();
        }
        // The expected ending mixes CRLF and LF, so any change to the line endings makes this fail
        // just as truncation would.
        assertTrue("looks like response was truncated", client
                .getResponseBody(true).endsWith("</body>\r\n</html>\n"));
    }

    /**
     * Test that an SSL response keeps its terminating newline.
     * 
     * @throws Exception
     *             if there is a problem with XmlAsyncHttpClient
     */
    public void testTerminatingCrDiscrepancy() throws Exception {
        ConnectionManager connectionManager = new ConnectionManager();
        HttpConnectionSettings settings = new HttpConnectionSettings(connectionManager, 2, 2, 60000, true);
        XmlAsyncHttpClient client = new XmlAsyncHttpClient(
                LocalTestOptions.SSL_HOST, "/concerto/SampleApp.html", 443, "", "", null, null, settings);

        try {
            client.setSecure(true);
            client.setCredentials(LocalTestOptions.SSL_USER, LocalTestOptions.SSL_PASSWORD);
            client.setMethod("POST");
            client.sendAndWait(client.getRequest(), null, null);
        } finally {
            connectionManager.close();
            settings.release();
        }
        // Only the last character is checked, so the test passes as long as the final newline is
        // kept.
        assertTrue("looks like response was truncated", client.getResponseBody(
                true).endsWith("\n"));
    }

    /**
     * Test that setting the response encoding changes the decoded response.
     * 
     * @throws Exception
     *             if there is a problem with XmlAsyncHttpClient
     */
    public void testResponseEncoding() throws Exception {
        ConnectionManager connectionManager = new ConnectionManager();
        HttpConnectionSettings settings = new HttpConnectionSettings(connectionManager, 2, 2, 60000, true);
        XmlAsyncHttpClient client = new XmlAsyncHttpClient(
                "www.jjang0u.com", "/", 80, "", "", null, null, settings);
        String responseUTF8 = null;
        String responseKOREAN = null;

        try {
            // The request line and its headers are built by hand instead of through setMethod, and
            // Host has to be added explicitly.
            AsyncRequestLine reqLine = new AsyncRequestLine("GET","/");

            reqLine.addHeader(new BasicHeader("Host", "www.jjang0u.com"));
            reqLine.addHeader(new BasicHeader("Content-Type","text/html; charset='utf-8'"));

            AsyncHttpResponse resp = client.sendAndWait(reqLine, null, null);
            resp.getBody();
            // This stored body is decoded under the client's default response encoding and is the
            // baseline for the comparison.
            responseUTF8 = resp.getBody();

            // Only the response encoding differs between the two sends; the request is the same in
            // both.
            client.setResponseEncoding("EUC-KR");

            // A new AsyncRequestLine with the same two headers is built for the second send.
            reqLine = new AsyncRequestLine("GET","/");
            reqLine.addHeader(new BasicHeader("Host", "www.jjang0u.com"));
            reqLine.addHeader(new BasicHeader("Content-Type","text/html; charset='utf-8'"));

            resp = client.sendAndWait(reqLine, null, null);
            responseKOREAN = resp.getBody();
        } finally {
            connectionManager.close();
            settings.release();
        }
        // The test passes only if decoding the same page as EUC-KR gives a string different from
        // the first decode.
        assertTrue("response encoding failed", !responseKOREAN
                .equals(responseUTF8));
    }

    /**
     * If an "Authorization" header is specified after credentials are
     * set on the client, the "Authorization" header should not be
     * overridden.
     * 
     * @throws Exception
     *             if there is a problem with XmlAsyncHttpClient
     */
    public void testAuthorizationOverride() throws Exception {
        String username = "foo";
        String password = "bar";
        // We don't care about the contents of this XML, just that we
        // sent something.
        String xml = "<soapenv:Envelope xmlns:ns=\"http://ws.example/services/\" xmlns:ns1=\"http://ws.example/services/types/arrays/java/lang\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body><ns:addCustomer xmlns:ns=\"http://ws.example/services/\"><int_1>1001</int_1><String_2>John</String_2><String_3>Smith</String_3><String_4>100 Main Street</String_4><String_5>Anytown</String_5><String_6>CA</String_6><String_7>98765</String_7></ns:addCustomer></soapenv:Body></soapenv:Envelope>";
        ConnectionManager connectionManager = new ConnectionManager();
        HttpConnectionSettings settings = new HttpConnectionSettings(connectionManager, 1, 1, 60000, true);
        XmlAsyncHttpClient client = new XmlAsyncHttpClient("localhost", "/concerto/DevTest/simulateBasicAuthentication", 8080, "", xml, null, null, settings);
        try {

        // In the first round credentials are the only authentication given, and the response must
        // contain "200 OK".
        client.setCredentials(username, password);
        client.send("POST", true);
        AsyncHttpResponse resp = client.sendAndWait(client.getRequest(), null, null);
        String responseContent = resp.getBody();
        assertTrue("Credentials should have been accepted.  Response content: "
                + responseContent, responseContent.contains("200 OK"));

        // The same client, still holding its credentials, gets an explicit bad Authorization
        // header, so the header is the only change between rounds. A 401 shows the header was sent
        // in place of the one built from the credentials.
        client.addRequestHeader("Authorization", "Basic bogus");
        client.send("POST", true);
        resp = client.sendAndWait(client.getRequest(), null, null);
        responseContent = resp.getBody();
        assertTrue(
                "Credentials should not have been accepted.  Response content: "
                        + responseContent,
                responseContent.contains("401 Unauthorized"));
        } finally {
            connectionManager.close();
            settings.release();
        }
    }
}
