/*
 * Exercises XmlHttpRequest request building, charset handling, response length limits, gzip and
 * cancelling a send. setUp fills in the host, path and port used by test_createDatabase before
 * each test. testCRLF and the setter checks in testCharset work without a network, but several
 * tests send real requests, either to public hosts or to a service expected on localhost port
 * 8080. AbortThread calls cancel on a request from a second thread while sendBinary blocks on the
 * test thread.
 */
package com.dalnonex.common.xml.utest;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml.XmlHttpRequest;

import java.io.UnsupportedEncodingException;

import junit.framework.TestCase;

//--------------------------------------------------------------------------
/**
 *          Unit tests for <code>XmlHttpRequest</code>.
 */
public class XmlHttpRequestUnitTest extends TestCase
{
    //----------------------------------------------------------------------
    public static class AbortThread implements Runnable
    //----------------------------------------------------------------------
    {
        /**
         * delayMillis is how long run waits before cancelling; the request is shared with the
         * thread that is sending it.
         */
        AbortThread(XmlHttpRequest request, long delayMillis)
        {
            this.request     = request;
            this.delayMillis = delayMillis;
        }

        public void run()
        {
            try
            {
                // Any Throwable, including an InterruptedException from the sleep, is stored
                // instead of thrown, because an exception on this thread would never reach JUnit;
                // the test reads it after join.
                Thread.sleep(delayMillis);
                
                request.cancel();
            }
            catch (Throwable exc) { this.exception = exc; }
        }
        
        public Throwable getException() { return exception; }

        //-------------------------- PRIVATE -------------------------------
        //
        private XmlHttpRequest request;

        private Throwable exception    = null;
        private long      delayMillis  = 0;
    }

    /**
     * JUnit 3 calls this before each test method.
     */
    public void setUp()
    {
        hostName    = "localhost";
        servicePath = "/concerto/Repository";
        portNumber  = 8080;
    }

    //============================= TESTS ==================================
    //
    public void test_createDatabase() throws Exception
    {
        // Posts a SOAP envelope to the service at hostName:portNumber and prints the reply, so the
        // test passes whenever post returns without throwing.
        XmlHttpRequest xhr = new XmlHttpRequest(
            hostName,
            servicePath,
            portNumber,
            "",
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                +   "<soap:Body>"
                +      "<getMessageClip xmlns=\"http://www.vendor.example/services/\">"
                +         "<lID>2</lID>"
                +      "</getMessageClip>"
                +   "</soap:Body>"
                + "</soap:Envelope>",
            null);

        String result = xhr.post();
        System.out.println(result);
    }

    public void testCharset() throws Exception
    {
        XmlHttpRequest request = new XmlHttpRequest(XML_URL, SERVICE, 80, "<?xml version='1.0'?>");

        //  Check the default character set.
        assertEquals("Incorrect default character set.", "utf-8", request.getCharset());

        request.setCharset("foo");

        //  Check that setCharset() actually sets.
        assertEquals("getCharset() should return back what we passed to setCharset().", "foo", request.getCharset());

        //  Try to actually make the request with an invalid character set.
        try
        {
            // setCharset("foo") is accepted without a check; the bad charset only fails here. The
            // fail() call throws AssertionFailedError, which the catch does not trap, so a post
            // that succeeds still fails the test.
            request.post();
            fail("Invalid character set should not work.");
        }
        catch (UnsupportedEncodingException exc) { }

        //  Set a new character set.
        request.setCharset("us-ascii");
        // The charset is written inside quotes in the Content-Type header, so the search looks for
        // charset="us-ascii" in the built request text.
        assertTrue("Missing or incorrect charset in Content-Type header.",
                   request.buildRequest("GET").indexOf("charset=\"us-ascii\"") >= 0);
    }

    public void testGZIP() throws Exception
    {
        XmlHttpRequest request = new XmlHttpRequest("www.google.com", "/", 80, "");
        
        request.addRequestHeader("Accept-Encoding", "gzip");
        request.addRequestHeader("User-Agent", "Mozilla/5.0");

        // sendRaw sends the request text exactly as built, including the Accept-Encoding: gzip
        // header, so the test only checks that some result comes back.
        String result = request.sendRaw(request.buildRequest("GET"));
        assertNotNull(result);
    }

    public void testMaxReceiveLength() throws Exception
    {
        XmlHttpRequest request = new XmlHttpRequest("www.google.com", "/", 80, "");

        // Despite its name, setTimeoutMillis sets the receive limit (the value passed on as the
        // body limit). One character past the limit is kept to show excess content, so the body
        // is expected to be cut to 501 chars. This test, like testGZIP, needs network access.
        request.setTimeoutMillis(500L);

        String result = request.sendRaw(request.buildRequest("GET"));

        assertEquals("Incorrect response length.", 501, request.getResponseBody(false).length());
    }

    public void testForAbortExceptions() throws Exception
    {
        XmlHttpRequest request = new XmlHttpRequest(
            "localhost", "/concerto/DevTest/simulateComet?chunkSize=50&chunkCount=5&delayBetweenChunks=1000", 8080, "", null);

        // The server path asks for 5 chunks with 1000 ms between them, about 5 seconds of
        // streaming, and the abort at 2000 ms cancels the read partway through.
        String          requestString = request.buildRequest("GET");
        AbortThread     abortThread   = new AbortThread(request, 2000);

        Thread t = new Thread(abortThread);
        t.setName("XmlHttpRequestUnitTest");
        // As a daemon the abort thread cannot keep the JVM running if the test exits early.
        t.setDaemon(true);
        t.start();

        try
        {
            // Blocks until the response ends or the cancel from AbortThread interrupts it.
            request.sendBinary(requestString, null, null, null, null);
        }
        catch (CommonException exc)
        {
            // Only a CommonException with message ID Common.ClientAdapter.SendAborted counts as a
            // clean abort; any other ID fails the test, and exceptions of other types propagate
            // and fail it too.
            if  (!exc.getMessageID().equals("Common.ClientAdapter.SendAborted"))
            {
                exc.printStackTrace();
                fail("Abort of http request resulted in exception: " + exc.toString());
            }
        }

        // join guarantees the thread has finished, so the exception read next is final.
        t.join();
        Throwable t2 = abortThread.getException();

        if  (t2 != null)
        {
            fail("Exception during attempt to abort: " + t2.toString());
        }
    }

    public void testCRLF() throws Exception
    {
        String CR       = "\r";
        String LF       = "\n";
        String CRLF     = CR + LF;
        String line_CRLF= "this line ends with crlf " + CRLF;
        String line_CR  = "this line ends with cr"   + CR;
        String line_LF  = "this line ends with lf"   + LF;

        String body = line_CRLF + line_CR + line_LF;

        XmlHttpRequest request = new XmlHttpRequest("foo", "/", 80, body);

        // The expected text shows the body is copied unchanged: a lone CR and a lone LF are kept,
        // and Content-Length is body.length(), which matches the byte count here because the body
        // is ASCII.
        String post = request.buildRequest("POST");
        assertEquals
        (
            "POST / HTTP/1.1"          + CRLF
            + "Host: foo"              + CRLF
            + "Content-Length: "       + body.length() + CRLF
            + "Content-Type: text/xml; charset=\"utf-8\"" + CRLF
            + CRLF
            + body,

            post
        );
    }

	public void testResponseEncoding() throws Exception
	{
		// Sends the same GET twice, first with the default utf-8 charset and then with EUC-KR, and
		// decodes each response body with the charset in force at the time.
		XmlHttpRequest http = new XmlHttpRequest("www.jjang0u.com", "/", 80, "");
		String xmlrequest;
		String postable0 = null, postable1 = null;
		
		xmlrequest = http.buildRequest("GET");
		
		// An UnsupportedEncodingException is ignored so that getResponseBody still runs after it.
		try { http.sendBinary(xmlrequest, null, null, null, null); }
		catch (UnsupportedEncodingException e) { }
		postable0 = http.getResponseBody(false);
		
		http.setCharset("EUC-KR");
		
		try { http.sendBinary(xmlrequest, null, null, null, null); }
		catch (UnsupportedEncodingException e) { }
		postable1 = http.getResponseBody(false);
		
		// Passes only when the two decodings differ, which requires bytes that utf-8 and EUC-KR
		// read differently; an all-ASCII page would decode the same both times.
		assertTrue("response encoding failed", postable1.equals(postable0) == false);
	}

    //------------------------ PRIVATE ---------------------------------
    private String hostName;
    private String servicePath;
    private int    portNumber;
    private static final String XML_URL = "api.google.com";
    private static final String SERVICE = "/search/beta2";
}
