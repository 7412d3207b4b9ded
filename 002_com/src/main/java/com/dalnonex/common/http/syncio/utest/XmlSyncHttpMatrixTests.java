/*
 * Runs a matrix of JUnit tests that send GET requests through SyncHttpRequest to DevTest endpoints
 * on a server on the local machine at port 8080, then check the reported response size, the result
 * text, the received byte count and the response encoding. The cases vary the payload (empty,
 * small or large; text, binary, binary run through an AMF converter, or EUC-KR text), the transfer
 * form named by the path (plain, Gzipped, XCompressed, Deflated, DeflatedNonStandard), and whether
 * a 100-byte receive cap is set. Each test builds its own PooledConnectionManager, and most loop
 * twice over fresh requests that share that one manager. Every case follows the same order:
 * construct the request, call constructRequest and any setters (cap, converter, encoding) in
 * either order, then sendRequest, and only then read getResponseSize, getResult and
 * getResponseEncoding.
 */
package com.dalnonex.common.http.syncio.utest;

import com.dalnonex.common.binaryconvert.BinaryConverterFactory;
import com.dalnonex.common.binaryconvert.ConversionType;
import com.dalnonex.common.http.HttpRequestRecord;
import com.dalnonex.common.http.syncio.PooledConnectionManager;
import com.dalnonex.common.http.syncio.SyncHttpRequest;

import junit.framework.TestCase;

/**
 * Extends JUnit's TestCase, so each public void test_ method runs as its own case with no shared
 * fixture or setUp. Every case depends on the DevTest endpoints answering on port 8080 of the
 * local machine, and none of them starts or stubs that server.
 */
public class XmlSyncHttpMatrixTests extends TestCase {
    
    /**
     * The empty endpoint gives the sharpest check of the byte counter. getResponseSize must be
     * exactly 0 while getBytesReceived must still be above 0, so the record's count has to include
     * bytes that are not part of the reported body. For example, a body of 0 bytes with any
     * nonzero received count passes, and a received count of 0 fails.
     */
    public void test_emptyStringResponseNoAction() throws Exception {
        // Each test makes a new manager, so no test sees a manager another test has used. The five
        // constructor arguments are the same in every test in this class.
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        // Two passes over new requests that share one manager check that a second request through
        // an already used manager gives the same result as the first. A failure on the second pass
        // only would point at state kept in the manager between requests.
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/emptyResponse",
                                          8080, "", "", null);
            // constructRequest builds the request text from the host, path and port given to the
            // constructor, and that returned text is what sendRequest is given to send.
            String requestText = req.constructRequest("GET");
            HttpRequestRecord record = new HttpRequestRecord();
            // Every sendRequest call in this class passes null in the third and fifth positions.
            // Only the request text, the record and the manager vary between tests.
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            assertTrue("empty Response is not truely empty", length == 0);
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }
    
    /**
     * With no cap, the whole large text body is read. The size must exceed 100000 and the result
     * must contain the <amfx ver="3"> marker, which shows the body reached getResult as text and
     * was not only counted.
     */
    public void test_largeResponseTextNoAction() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/largeResponseText",
                                          8080, "", "", null);
            String requestText = req.constructRequest("GET");
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            assertTrue("Response should be more than 100000", length > 100000);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
            // The received count must exceed a size above 100000, so the record has to tally at
            // least the whole body plus something more.
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }
    
    /**
     * This is the same endpoint as the uncapped text test, with setMaxContentLengthReceive(100L)
     * added. The size must then be exactly 100, and the marker must still appear in the capped
     * result, while more than 100 bytes must be counted as received. For example, a body over
     * 100000 bytes reports a size of 100 here.
     */
    public void test_largeResponseTextTruncated() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                = new SyncHttpRequest("localhost",
                                      "/concerto/DevTest/largeResponseText",
                                      8080, "", "", null);
            String requestText = req.constructRequest("GET");
            // The cap is set after constructRequest and before sendRequest. Other tests set it
            // before constructRequest, but every setter in this class is called before
            // sendRequest, and the values read afterwards depend on that.
            req.setMaxContentLengthReceive(100L);
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            assertTrue("response lenth should be 100", length == 100);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }
    
    /**
     * For raw binary with no converter set, only the size (over 40000) and the received-byte bound
     * are checked. getResult is not asserted for unconverted binary.
     */
    public void test_largeResponseBinaryNoAction() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/largeResponseBinary",
                                          8080, "", "", null);
            String requestText = req.constructRequest("GET");
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            assertTrue("Response should be more than 40000", length > 40000);
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }
    
    /**
     * Capped binary must report exactly 100 bytes, and more than 100 must still be counted as
     * received. For example, a body over 40000 bytes reports 100, and 100 is less than any
     * received count above it.
     */
    public void test_largeResponseBinaryTruncated() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                = new SyncHttpRequest("localhost",
                                      "/concerto/DevTest/largeResponseBinary",
                                      8080, "", "", null);
            String requestText = req.constructRequest("GET");
            req.setMaxContentLengthReceive(100L);
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            // The test passes only on a size of exactly 100; a size below the cap fails, even
            // though the message text mentions less than or equal.
            assertTrue("response length should be less than or equal to 100, found: "+length,
                    length == 100);
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }
    
    /**
     * An AMF converter from BinaryConverterFactory, set before sending, turns the binary body into
     * text. The converted result must contain the <amfx ver="3"> marker and report a size above
     * 85000.
     */
    public void test_largeResponseBinaryEncodedNoAction() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/largeResponseBinaryEncoded",
                                          8080, "", "", null);
            String requestText = req.constructRequest("GET");
            req.setBinaryToXmlConvert(BinaryConverterFactory.create(ConversionType.AMF));
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            assertTrue("Response should be more than 100000", length > 85000);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }
    
    /**
     * This is the uncapped encoded test with the 100-byte cap set before the converter. The size
     * bound stays above 85000, so the case passes only if the cap does not shrink the size
     * reported after conversion. That differs from the plain text and binary cases, which must
     * report exactly 100.
     */
    public void test_largeResponseBinaryEncodedTruncated() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                = new SyncHttpRequest("localhost",
                                      "/concerto/DevTest/largeResponseBinaryEncoded",
                                      8080, "", "", null);
            String requestText = req.constructRequest("GET");
            req.setMaxContentLengthReceive(100L);
            // The converter is set after the cap here, and both calls come after constructRequest
            // and before sendRequest.
            req.setBinaryToXmlConvert(BinaryConverterFactory.create(ConversionType.AMF));
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            // The bound equals the uncapped encoded test's. For example, a converted size of 90000
            // passes and a size of 100 fails.
            assertTrue("Response should be more than 85000", length > 85000);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }
    
    /**
     * setResponseEncoding("EUC-KR") is called before constructRequest in this test. The printed
     * character count comes from getResult, while the asserted size comes from getResponseSize,
     * and the two are never compared with each other.
     */
    public void test_largeResponseKoreanEncodingNoAction() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/largeResponseKoreanEncoding",
                                          8080, "", "", null);
            req.setResponseEncoding("EUC-KR");
            String requestText = req.constructRequest("GET");
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            System.out.println("length of response text: "+req.getResult().length());
            assertTrue("Response should be more than 85000, was "+length, length > 85000);
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }
    
    /**
     * With both the EUC-KR encoding and the 100-byte cap set before constructRequest, the size
     * must be exactly 100, the same rule as the capped plain text and binary cases.
     */
    public void test_largeResponseKoreanEncodingTruncated() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/largeResponseKoreanEncoding",
                                          8080, "", "", null);
            req.setResponseEncoding("EUC-KR");
            req.setMaxContentLengthReceive(100L);
            String requestText = req.constructRequest("GET");
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            // The output is printed only; the character length of the capped result is not
            // asserted.
            System.out.println("length of response text: "+req.getResult().length());
            assertTrue("Response should be equal to 100, was "+length, length == 100);
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }

    /**
     * The gzipped text cases check only size and marker. A record is still passed in, but its byte
     * count is not asserted.
     */
    public void test_largeResponseTextGzippedNoAction() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                = new SyncHttpRequest("localhost",
                                      "/concerto/DevTest/largeResponseTextGzipped",
                                      8080, "", "", null);
            String requestText = req.constructRequest("GET");
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            // The bound is on the size the request reports after reading the gzipped body, which
            // must be above 80000.
            assertTrue("Response should be more than 80000", req.getResponseSize() > 80000);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * With the cap set on the gzipped text body, the size must still exceed 100000. That is a
     * higher bound than the 80000 of the uncapped gzipped test, so a reported size of 100 fails
     * this case.
     */
    public void test_largeResponseTextGzippedTruncated() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/largeResponseTextGzipped",
                                          8080, "", "", null);
            String requestText = req.constructRequest("GET");
            req.setMaxContentLengthReceive(100L);
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            assertTrue("Response should be more than 100000", req.getResponseSize() > 100000);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * For gzipped binary without a converter, only the size is checked, and it must be above
     * 40000.
     */
    public void test_largeResponseBinaryGzippedNoAction() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                = new SyncHttpRequest("localhost",
                                      "/concerto/DevTest/largeResponseBinaryGzipped",
                                      8080, "", "", null);
            String requestText = req.constructRequest("GET");
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            assertTrue("Response should be more than 40000", req.getResponseSize() > 40000);
        }
    }

    /**
     * Capped gzipped binary keeps the over-40000 bound of the uncapped case. A reported size of
     * 100 would fail, so the cap must not limit the size reported for this endpoint.
     */
    public void test_largeResponseBinaryGzippedTruncated() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                = new SyncHttpRequest("localhost",
                                      "/concerto/DevTest/largeResponseBinaryGzipped",
                                      8080, "", "", null);
            String requestText = req.constructRequest("GET");
            req.setMaxContentLengthReceive(100L);
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            assertTrue("Response should be more than 40000", req.getResponseSize() > 40000);
        }
    }

    /**
     * Gzipped binary run through the AMF converter must give a converted result containing the
     * marker and a size above 85000.
     */
    public void test_largeResponseBinaryEncodedGzippedNoAction() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/largeResponseBinaryEncodedGzipped",
                                          8080, "", "", null);
            String requestText = req.constructRequest("GET");
            req.setBinaryToXmlConvert(BinaryConverterFactory.create(ConversionType.AMF));
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            assertTrue("Response should be more than 100000", req.getResponseSize() > 85000);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * The cap is set before the converter on the gzipped encoded endpoint. The bounds, above 85000
     * and marker present, are the same as in the uncapped case.
     */
    public void test_largeResponseBinaryEncodedGzippedTruncated() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                = new SyncHttpRequest("localhost",
                                      "/concerto/DevTest/largeResponseBinaryEncodedGzipped",
                                      8080, "", "", null);
            String requestText = req.constructRequest("GET");
            req.setMaxContentLengthReceive(100L);
            req.setBinaryToXmlConvert(BinaryConverterFactory.create(ConversionType.AMF));
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            assertTrue("Response should be more than 100000", req.getResponseSize() > 85000);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * Here the record is created before setResponseEncoding and constructRequest. Only the size is
     * checked, and it must be above 100000.
     */
    public void test_largeResponseKoreanEncodingGzippedNoAction() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/largeResponseKoreanEncodingGzipped",
                                          8080, "", "", null);
            HttpRequestRecord record = new HttpRequestRecord();
            req.setResponseEncoding("EUC-KR");
            String requestText = req.constructRequest("GET");
            req.sendRequest(requestText, record, null, manager, null);
            assertTrue("response should be more than 100000", req.getResponseSize() > 100000);
        }
    }

    /**
     * The encoding and the cap are both set before constructRequest, and the record is created
     * after it.
     */
    public void test_largeResponseKoreanEncodingGzippedTruncated() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/largeResponseKoreanEncodingGzipped",
                                          8080, "", "", null);
            req.setResponseEncoding("EUC-KR");
            req.setMaxContentLengthReceive(100L);
            String requestText = req.constructRequest("GET");
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            // With the 100-byte cap set, this test keeps the size bound above 100000 of the
            // uncapped Korean gzip test.
            assertTrue("response should be more than 100000", req.getResponseSize() > 100000);
        }
    }

    /**
     * This test runs once rather than in a loop, and it sets EUC-KR after constructRequest. It
     * passes null in place of the record, so only the size, under 1000, is checked.
     */
    public void test_smallResponseKoreanEncoding() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        SyncHttpRequest req
            = new SyncHttpRequest("localhost",
                                  "/concerto/DevTest/smallResponseKoreanEncoding",
                                  8080, "", "", null);
        String requestText = req.constructRequest("GET");
        req.setResponseEncoding("EUC-KR");
        req.sendRequest(requestText, null, null, manager, null);
        // For example, a size of 700 passes and 1000 fails, because the comparison is strict.
        assertTrue("response is greater than 10000", req.getResponseSize() < 1000);
    }
    
    /**
     * Small text with no encoding set is checked on size (under 1000), on the marker and on the
     * received-byte bound. getResponseEncoding must also report ISO-8859-1 when the request never
     * had an encoding set.
     */
    public void test_smallResponseTextNoAction() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/smallResponseText",
                                          8080, "", "", null);
            String requestText = req.constructRequest("GET");
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            assertTrue("Response should be less than 1000", length < 1000);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
            // The encoding is read only after sendRequest, so this checks the value the request
            // holds once the response is in.
            assertEquals("Incorrect response character set.", "ISO-8859-1", req.getResponseEncoding());
        }
    }
    
    /**
     * Capped small text must report exactly 100 and still give ISO-8859-1 as its encoding, so in
     * this case setting the cap leaves the reported encoding unchanged.
     */
    public void test_smallResponseTextTruncated() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                = new SyncHttpRequest("localhost",
                                      "/concerto/DevTest/smallResponseText",
                                      8080, "", "", null);
            String requestText = req.constructRequest("GET");
            req.setMaxContentLengthReceive(100L);
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            assertTrue("response lenth should be 100", length == 100);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
            assertEquals("Incorrect response character set.", "ISO-8859-1", req.getResponseEncoding());
        }
    }
    
    /**
     * For small binary, the size must be under 1000 and the received count must be above it.
     */
    public void test_smallResponseBinaryNoAction() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/smallResponseBinary",
                                          8080, "", "", null);
            String requestText = req.constructRequest("GET");
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            assertTrue("Response should be less than 1000", length < 1000);
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }
    
    /**
     * Capped small binary uses <= 100 rather than == 100, so a body shorter than the cap also
     * passes. For example, a 60-byte body reports 60, and 60 <= 100 holds.
     */
    public void test_smallResponseBinaryTruncated() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                = new SyncHttpRequest("localhost",
                                      "/concerto/DevTest/smallResponseBinary",
                                      8080, "", "", null);
            String requestText = req.constructRequest("GET");
            req.setMaxContentLengthReceive(100L);
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            assertTrue("response length should be less than or equal to 100", length <= 100);
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }
    
    /**
     * Small encoded binary run through the AMF converter must give a result containing the marker,
     * with a size under 1000 and more bytes received than reported.
     */
    public void test_smallResponseBinaryEncodedNoAction() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/smallResponseBinaryEncoded",
                                          8080, "", "", null);
            String requestText = req.constructRequest("GET");
            req.setBinaryToXmlConvert(BinaryConverterFactory.create(ConversionType.AMF));
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            assertTrue("Response should be less than 1000", length < 1000);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }
    
    /**
     * With the cap and the converter both set, only the under-1000 bound is checked on size, so a
     * reported size above 100 still passes here.
     */
    public void test_smallResponseBinaryEncodedTruncated() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                = new SyncHttpRequest("localhost",
                                      "/concerto/DevTest/smallResponseBinaryEncoded",
                                      8080, "", "", null);
            String requestText = req.constructRequest("GET");
            req.setMaxContentLengthReceive(100L);
            req.setBinaryToXmlConvert(BinaryConverterFactory.create(ConversionType.AMF));
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            assertTrue("Response should be less than 1000", length < 1000);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }
    
    /**
     * The uncapped small EUC-KR case pins the size into a window between 500 and 1000, both limits
     * exclusive. For example, 700 passes, while 400 and 1000 fail.
     */
    public void test_smallResponseKoreanEncodingNoAction() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/smallResponseKoreanEncoding",
                                          8080, "", "", null);
            req.setResponseEncoding("EUC-KR");
            String requestText = req.constructRequest("GET");
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            assertTrue("response should be less that 1000", length < 1000);
            assertTrue("response should be greater than 500", length > 500);
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }
    
    /**
     * Capped small EUC-KR text accepts any size up to and including 100, and needs more bytes
     * received than that size.
     */
    public void test_smallResponseKoreanEncodingTruncated() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/smallResponseKoreanEncoding",
                                          8080, "", "", null);
            req.setResponseEncoding("EUC-KR");
            req.setMaxContentLengthReceive(100L);
            String requestText = req.constructRequest("GET");
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            assertTrue("Response should be less than or equal to 100", length <= 100);
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }

    /**
     * Small gzipped text must have a size under 1000 and contain the marker; there is no
     * byte-count assertion.
     */
    public void test_smallResponseTextGzippedNoAction() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req = new SyncHttpRequest("localhost",
                                                      "/concerto/DevTest/smallResponseTextGzipped",
                                                      8080, "", "", null);
            String requestText = req.constructRequest("GET");
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            assertTrue("Response length should be less than 1000", req.getResponseSize() < 1000);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * Capped small gzipped text keeps the under-1000 bound of the uncapped case, so a size of
     * exactly 100 and a size of 999 both pass.
     */
    public void test_smallResponseTextGzippedTruncated() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/smallResponseTextGzipped",
                                          8080, "", "", null);
            String requestText = req.constructRequest("GET");
            req.setMaxContentLengthReceive(100L);
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            assertTrue("Response length should be less than 1000", req.getResponseSize() < 1000);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * These are the same checks as the small gzipped text case, run against the XCompressed
     * endpoint.
     */
    public void test_smallResponseTextXCompressedNoAction() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req = new SyncHttpRequest("localhost",
                                                      "/concerto/DevTest/smallResponseTextXCompressed",
                                                      8080, "", "", null);
            String requestText = req.constructRequest("GET");
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            assertTrue("Response length should be less than 1000", req.getResponseSize() < 1000);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * Capped XCompressed text is held only to the under-1000 bound and to the presence of the
     * marker.
     */
    public void test_smallResponseTextXCompressedTruncated() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/smallResponseTextXCompressed",
                                          8080, "", "", null);
            String requestText = req.constructRequest("GET");
            req.setMaxContentLengthReceive(100L);
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            assertTrue("Response length should be less than 1000", req.getResponseSize() < 1000);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * Small gzipped binary adds the received-byte bound that the gzipped text cases leave out.
     */
    public void test_smallResponseBinaryGzippedNoAction() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/smallResponseBinaryGzipped",
                                          8080, "", "", null);
            String requestText = req.constructRequest("GET");
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            assertTrue("Response should less than 1000", length < 1000);
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }

    /**
     * With the cap set, the size bound stays at under 1000, and the received count must still
     * exceed the reported size.
     */
    public void test_smallResponseBinaryGzippedTruncated() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/smallResponseBinaryGzipped",
                                          8080, "", "", null);
            String requestText = req.constructRequest("GET");
            req.setMaxContentLengthReceive(100L);
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            assertTrue("Response should less than 1000", length < 1000);
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }

    /**
     * Small gzipped binary run through the AMF converter must give a result containing the marker,
     * under 1000, with more bytes received than reported.
     */
    public void test_smallResponseBinaryEncodedGzippedNoAction() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/smallResponseBinaryEncodedGzipped",
                                          8080, "", "", null);
            String requestText = req.constructRequest("GET");
            req.setBinaryToXmlConvert(BinaryConverterFactory.create(ConversionType.AMF));
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            assertTrue("Response should less than 1000", length < 1000);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }

    /**
     * The cap is set before the converter on the small gzipped encoded endpoint, and the three
     * checks match the uncapped case.
     */
    public void test_smallResponseBinaryEncodedGzippedTruncated() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                = new SyncHttpRequest("localhost",
                                      "/concerto/DevTest/smallResponseBinaryEncodedGzipped",
                                      8080, "", "", null);
            String requestText = req.constructRequest("GET");
            req.setMaxContentLengthReceive(100L);
            req.setBinaryToXmlConvert(BinaryConverterFactory.create(ConversionType.AMF));
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            assertTrue("Response length should be less than 1000", length < 1000);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }

    /**
     * For small gzipped EUC-KR text, the encoding is set before constructRequest, and only the
     * size, under 1000, is checked.
     */
    public void test_smallResponseKoreanEncodingGzippedNoAction() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/smallResponseKoreanEncodingGzipped",
                                          8080, "", "", null);
            req.setResponseEncoding("EUC-KR");
            String requestText = req.constructRequest("GET");
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            assertTrue("Response length should be less than 1000", req.getResponseSize() < 1000);
        }
    }

    /**
     * The encoding and the cap are both set before constructRequest.
     */
    public void test_smallResponseKoreanEncodingGzippedTruncated() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/smallResponseKoreanEncodingGzipped",
                                          8080, "", "", null);
            req.setResponseEncoding("EUC-KR");
            req.setMaxContentLengthReceive(100L);
            String requestText = req.constructRequest("GET");
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            // With the 100-byte cap set, this test checks the same bound as the uncapped Korean
            // gzip test.
            assertTrue("Response length should be less than 1000", req.getResponseSize() < 1000);
        }
    }

    /**
     * Deflated small text gets the same size and marker checks as the gzipped and XCompressed text
     * cases.
     */
    public void test_smallResponseTextDeflatedNoAction() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req = new SyncHttpRequest("localhost",
                                                      "/concerto/DevTest/smallResponseTextDeflated",
                                                      8080, "", "", null);
            String requestText = req.constructRequest("GET");
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            assertTrue("Response length should be less than 1000", req.getResponseSize() < 1000);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * Capped deflated text is held to the uncapped bound of under 1000 and to the presence of the
     * marker.
     */
    public void test_smallResponseTextDeflatedTruncated() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/smallResponseTextDeflated",
                                          8080, "", "", null);
            String requestText = req.constructRequest("GET");
            req.setMaxContentLengthReceive(100L);
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            assertTrue("Response length should be less than 1000", req.getResponseSize() < 1000);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * The DeflatedNonStandard endpoint is checked the same way as the plain deflated one: size
     * under 1000 and marker present.
     */
    public void test_smallResponseTextDeflatedNonStandardNoAction() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/smallResponseTextDeflatedNonStandard",
                                          8080, "", "", null);
            String requestText = req.constructRequest("GET");
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            assertTrue("Response length should be less than 1000", req.getResponseSize() < 1000);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * Capped DeflatedNonStandard text is held to the same bounds as its uncapped twin.
     */
    public void test_smallResponseTextDeflatedNonStandardTruncated() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/smallResponseTextDeflatedNonStandard",
                                          8080, "", "", null);
            String requestText = req.constructRequest("GET");
            req.setMaxContentLengthReceive(100L);
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            assertTrue("Response length should be less than 1000", req.getResponseSize() < 1000);
            assertTrue("response looks incorrect", req.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * Deflated small binary must have a size under 1000 with more bytes received than reported.
     */
    public void test_smallResponseBinaryDeflatedNoAction() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/smallResponseBinaryDeflated",
                                          8080, "", "", null);
            String requestText = req.constructRequest("GET");
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            assertTrue("Response should less than 1000", length < 1000);
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }

    /**
     * Capped deflated binary keeps the under-1000 size bound and the byte-count bound.
     */
    public void test_smallResponseBinaryDeflatedTruncated() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1,
                                                                      30000,
                                                                      -1, -1);
        for (int i = 0; i < 2; i++) {
            SyncHttpRequest req
                    = new SyncHttpRequest("localhost",
                                          "/concerto/DevTest/smallResponseBinaryDeflated",
                                          8080, "", "", null);
            String requestText = req.constructRequest("GET");
            req.setMaxContentLengthReceive(100L);
            HttpRequestRecord record = new HttpRequestRecord();
            req.sendRequest(requestText, record, null, manager, null);
            int length = req.getResponseSize();
            assertTrue("Response should less than 1000", length < 1000);
            assertTrue("bytes received should be greater than response bytes",
                    record.getBytesReceived() > length);
        }
    }

    /**
     * This test runs once and makes no setResponseEncoding call. getResponseEncoding must return
     * ISO-8859-1 for the text endpoint whose path names a specified charset.
     */
    public void test_textResponseEncodingSpecified() throws Exception {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1, 30000, -1, -1);
        SyncHttpRequest req = new SyncHttpRequest("localhost",
                "/concerto/DevTest/largeResponseTextWithSpecifiedCharset", 8080, "", "", null);
        String requestText = req.constructRequest("GET");
        HttpRequestRecord record = new HttpRequestRecord();
        req.sendRequest(requestText, record, null, manager, null);
        assertEquals("Incorrect response character set.", "ISO-8859-1", req.getResponseEncoding());
    }

    /**
     * This test passes null in place of the record and sets no encoding. For the binary endpoint
     * whose path names no charset, the reported encoding must be ISO-8859-1.
     */
    public void test_binaryResponseEncodingUnspecified() throws Exception
    {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1, 30000, -1, -1);
        SyncHttpRequest req = new SyncHttpRequest("localhost",
            "/concerto/DevTest/largeResponseBinaryWithoutSpecifiedCharset", 8080, "", "", null);
        String requestText = req.constructRequest("GET");
        req.sendRequest(requestText, null, null, manager, null);
        assertEquals("Incorrect response character set.", "ISO-8859-1", req.getResponseEncoding());
    }

    /**
     * This is the same endpoint as the test above, with setResponseEncoding("EUC-KR") called after
     * constructRequest. getResponseEncoding must then return EUC-KR, so an encoding set on the
     * request takes precedence over the ISO-8859-1 reported without it.
     */
    public void test_binaryResponseEncodingUnspecifiedWithOverride() throws Exception
    {
        PooledConnectionManager manager = new PooledConnectionManager(1, 1, 30000, -1, -1);
        SyncHttpRequest req = new SyncHttpRequest("localhost",
            "/concerto/DevTest/largeResponseBinaryWithoutSpecifiedCharset", 8080, "", "", null);
        String requestText = req.constructRequest("GET");
        req.setResponseEncoding("EUC-KR");
        req.sendRequest(requestText, null, null, manager, null);
        // Read after sendRequest, so the value set before sending must survive reading the
        // response.
        assertEquals("Incorrect response character set.", "EUC-KR", req.getResponseEncoding());
    }
}
