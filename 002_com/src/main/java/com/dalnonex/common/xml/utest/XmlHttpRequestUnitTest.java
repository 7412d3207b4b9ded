package com.dalnonex.common.xml.utest;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml2.XmlHttpRequest;

import java.io.UnsupportedEncodingException;

import junit.framework.TestCase;

public class XmlHttpRequestUnitTest extends TestCase
{
        private String host;
        private String path;
        private int    port;

        /**
         * Sleeps for the given delay, then aborts the request. Anything thrown is kept for the
         * test thread to inspect, because an exception on this thread would not fail the test by
         * itself.
         */
        static public class AbortThread implements Runnable
        {
                AbortThread(XmlHttpRequest request, long delayMillis)
                {
                        this.request     = request;
                        this.delayMillis = delayMillis;
                }

                /**
                 * <code>run</code> is the method executed by the thread to perform the abort.
                 */
                @Override public void run()
                {
                        try
                        {
                                Thread.sleep(delayMillis);
                                request.abortRequest();
                        }
                        catch (Throwable e)
                        {
                                exception = e;
                        }
                }

                public Throwable getException()
                {
                        return exception;
                }

                private XmlHttpRequest request;
                private Throwable      exception   = null;
                private long           delayMillis = 0;
        }

        public void setUp()
        {
                host = "localhost";
                path = "/concerto/Repository";
                port = 8080;
        }

        /**
         * This test needs a server on localhost:8080. It prints the response and asserts nothing.
         */
        public void test_createDatabase() throws Exception
        {
                String strXMLRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><getMessageClip xmlns=\"http://www.services.example/services/\"><lID>2</lID></getMessageClip></soap:Body></soap:Envelope>";
                XmlHttpRequest request = new XmlHttpRequest(host, path, port, "", strXMLRequest, null);
                String response = request.doPost();
                System.out.println(response);
        }

    public void testCharset() throws Exception
    {
        String xmlRequest =
                "<?xml version='1.0'?>";

        XmlHttpRequest xmlHttpRequest = new XmlHttpRequest("api.google.com", "/search/beta2", 80, xmlRequest);

        assertEquals("Incorrect default character set.", "utf-8", xmlHttpRequest.getCharset());
        xmlHttpRequest.setCharset("foo");
        assertEquals("getCharset() should return back what we passed to setCharset().", "foo", xmlHttpRequest.getCharset());
        try
        {
            // "foo" is not a known charset, so doPost must throw UnsupportedEncodingException.
            xmlHttpRequest.doPost();
            fail("Invalid character set should not work.");
        }
        catch (java.io.UnsupportedEncodingException exception)
        {
            // expected
        }

        xmlHttpRequest.setCharset("us-ascii");
        // The charset value appears in the Content-Type header wrapped in double quotes.
        assertTrue("Missing or incorrect charset in Content-Type header.",
                xmlHttpRequest.constructRequest("GET").indexOf("charset=\"us-ascii\"") >= 0);
    }

    public void testGZIP() throws Exception
    {
        // This test and the other tests that name public hosts open real network connections.
        XmlHttpRequest request = new XmlHttpRequest("www.google.com", "/", 80, "");

        request.setHeader("Accept-Encoding", "gzip");
        request.setHeader("User-Agent", "Mozilla/5.0");
        assertNotNull(request.sendRequest(request.constructRequest("GET")));
    }

    /**
     * Verifies that the maximum receive length truncates the response.
     *
     * @exception Exception if an error occurs.
     */
    public void testMaxReceiveLength() throws Exception
    {
        XmlHttpRequest request = new XmlHttpRequest("www.google.com", "/", 80, "");

        request.setMaxContentLengthReceive(500L);
        request.sendRequest(request.constructRequest("GET"));

        // One extra character is allowed to detect the presence of excess content after the limit has been reached.
        //
        assertEquals("Incorrect response length.", 500 + 1, request.getResponseText(false).length());
    }

    /**
	 * <code>testForAbortExceptions</code> verifies that we can abort a request cleanly without exceptions. Support for
	 * throwing the exception on abort is built into XML HTTP request, so we'll test that it is indeed thrown when an
	 * abort occurs.
	 *
	 * @exception Exception if an error occurs.
	 */
    public void testForAbortExceptions() throws Exception
    {
        String host = "localhost";
        // The query asks for five chunks 1000 ms apart, so the abort after 2000 ms should land
        // while the response is still arriving.
        String resource = "/concerto/DevTest/simulateComet?chunkSize=50&chunkCount=5&delayBetweenChunks=1000";
        int port = 8080;

        XmlHttpRequest request = new XmlHttpRequest(host, resource, port, "", null);
        String fullRequest = request.constructRequest("GET");

        // Setup thread to abort the request.
        //
        AbortThread abortThread = new AbortThread(request, 2000L);
        Thread abortRunner = new Thread(abortThread);
        abortRunner.start();

        try
        {
            // A send that completes without an exception also passes. Any CommonException ID other
            // than SendAborted fails the test.
            request.sendRequest(fullRequest, null, null, null, null);
        }
        catch (CommonException compResponseException)
        {
            // We should have received a 'SendAborted' exception due to the abort above.  If not, fail the test.
            //
            if (!compResponseException.getMessageID().equals("Common.ClientAdapter.SendAborted"))
            {
                compResponseException.printStackTrace();
                fail("Abort of http request resulted in exception: " + compResponseException.toString());
            }
        }

        // Check for any exceptions in the abort thread.
        //
        abortRunner.join();
        Throwable threadException = abortThread.getException();

        if (threadException != null)
        {
            fail("Exception during attempt to abort: " + threadException.toString());
        }
    }

    /**
	 * <code>testCRLF</code> verifies that outgoing data CRLF sequences are preserved and not converted implicitly.
	 *
	 * @exception Exception if an error occurs.
	 */
    public void testCRLF() throws Exception
    {
        String data = "this line ends with crlf \r\n" +
            "this line ends with cr\r" +
            "this line ends with lf\n";

        XmlHttpRequest request = new XmlHttpRequest("foo", "/", 80, data);

        String fullRequest = request.constructRequest("POST");

        // Content-Length is data.length(), a char count. This equals the byte count only because
        // the data is ASCII. The expected text shows that lone \r and lone \n are sent as given.
        assertEquals("POST / HTTP/1.1\r\n" +
            "Host: foo\r\n" +
            "Content-Length: " + data.length() + "\r\n" +
            "Content-Type: text/xml; charset=\"utf-8\"\r\n" +
            "\r\n" + data, fullRequest);
    }

    /**
	 * <code>testResponseEncoding</code> verifies that setting a response encoding (EUC-KR) changes how the
	 * received response is read.
	 *
	 * @exception Exception if an error occurs.
	 */
    public void testResponseEncoding() throws Exception
    {
        XmlHttpRequest request = new XmlHttpRequest("www.jjang0u.com", "/", 80, "");

        String fullRequest = request.constructRequest("GET");
        String response = null;

        // There should be no exception here, as HTTP allows the information to be ambiguous.
        //
        try
        {
            // An unsupported encoding is tolerated here. The response text is still read
            // afterwards.
            request.sendRequest(fullRequest, null, null, null, null);
        }
        catch (UnsupportedEncodingException exception)
        {
        }

        response = request.getResponseText(false);

        request.setResponseEncoding("EUC-KR");

        try
        {
            request.sendRequest(fullRequest, null, null, null, null);
        }
        catch (UnsupportedEncodingException exception)
        {
        }

        // The check only passes if decoding the page as EUC-KR gives different text than the
        // default decoding, which requires non-ASCII content in the page.
        assertTrue("response encoding failed", !request.getResponseText(false).equals(response));
    }
}
