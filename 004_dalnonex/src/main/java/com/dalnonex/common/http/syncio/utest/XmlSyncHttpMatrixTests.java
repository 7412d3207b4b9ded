/*
 * JUnit 3 tests that drive SyncHttpAdapter against a server on the local host, with one endpoint
 * per response shape: empty, small or large, text or binary, EUC-KR text, and gzip, x-compressed
 * or deflate bodies, plus two compressed POST echoes. Each test creates a PooledConnectionManager,
 * builds an adapter and its request string with buildRequest, and may call setCharset,
 * setTimeoutMillis or addPart. It then sends with sendBinary (or send for POST). Afterwards it
 * asserts on the adapter's getResponseLength, getResult, getCharset or getResponseBody, and
 * sometimes on the stream's getBytesReceived. Most tests run two passes that share one manager.
 */
package com.dalnonex.common.http.syncio.utest;

import com.dalnonex.common.binaryconvert.BinaryFormat;
import com.dalnonex.common.binaryconvert.BinaryConverter2;
import com.dalnonex.common.http.HttpResponseStream;
import com.dalnonex.common.http.syncio.PooledConnectionManager;
import com.dalnonex.common.http.syncio.SyncHttpAdapter;

import junit.framework.TestCase;

/**
 * Declares no fields, so test methods share no state. JUnit 3 runs every public method whose name
 * starts with "test", and each one builds its own manager and adapters.
 */
public class XmlSyncHttpMatrixTests extends TestCase {

    /**
     * Empty-body case. Both passes require a response length of exactly 0, while the stream must
     * still report a positive byte count.
     */
    public void test_emptyStringResponseNoAction() throws Exception {
        // Every test in the file uses these same five constructor arguments. The manager is
        // created once per method and outlives both loop passes, so the second send goes through a
        // manager that has already handled one request.
        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        // A fresh adapter and a fresh stream are made on each pass, so only the connection manager
        // carries over between passes. Any difference between pass one and pass two can only come
        // through it.
        for (int ii = 0; ii < 2; ++ii) {
            // The fourth and fifth constructor arguments are empty strings and the last is null in
            // all GET tests. Only the two POST tests put text in the fifth argument.
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/emptyResponse", 8080, "",
                    "", null);
            // buildRequest returns the request as a String. That String is passed as the first
            // argument of sendBinary, while the results are read back from the adapter object
            // itself.
            final String request = adapter.buildRequest("GET");
            final HttpResponseStream responseStream = new HttpResponseStream();
            // In every GET call the third and fifth arguments are null. The stream passed second
            // is the one whose getBytesReceived is checked after the call returns.
            adapter.sendBinary(request, responseStream, null, connManager, null);
            final int responseLength = adapter.getResponseLength();
            // The length is read from the adapter, not from the stream. Equality with 0 is
            // required, so a single body byte fails the test.
            assertTrue("empty Response is not truely empty", responseLength == 0);
            // With a length of 0, any positive count passes (for example 1 > 0). A stream that
            // reports 0 bytes received fails.
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }
    }

    /**
     * Large plain-text case: the length must exceed 100000, getResult must contain the amfx tag,
     * and the byte count must exceed the length, on both passes.
     */
    public void test_largeResponseTextNoAction() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/largeResponseText", 8080, "", "", null);
            final String request = adapter.buildRequest("GET");

            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);
            final int responseLength = adapter.getResponseLength();
            // The comparison is strict, so a length of exactly 100000 fails and 100001 passes.
            assertTrue("Response should be more than 100000", responseLength > 100000);
            // contains is an exact substring match, so the tag may appear anywhere in getResult.
            // It must match character for character, including the escaped double quotes around 3.
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));
            // The count must be strictly larger, so a length of 100001 needs a count of at least
            // 100002.
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }
    }

    /**
     * Same endpoint as the large text test, but setTimeoutMillis(100L) is called first. The
     * expected length then becomes exactly 100, and the tag must still be found.
     */
    public void test_largeResponseTextTruncated() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/largeResponseText", 8080, "", "", null);
            final String request = adapter.buildRequest("GET");
            // Called after buildRequest and before sendBinary, so the value is already set on the
            // adapter when the send happens. The argument 100 equals the exact length asserted
            // below.
            adapter.setTimeoutMillis(100L);
            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);
            final int responseLength = adapter.getResponseLength();
            // Exact equality is required: 99 fails just as 101 does. The small-binary variant, by
            // contrast, accepts any length up to 100.
            assertTrue("response lenth should be 100", responseLength == 100);
            // Both conditions must hold together: a length of exactly 100 and a getResult that
            // still contains the tag.
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));
            // With the length fixed at 100, the stream must report at least 101 bytes.
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }
    }

    /**
     * Large binary case. Only the length (above 40000) and the byte count are checked, and
     * getResult is never read.
     */
    public void test_largeResponseBinaryNoAction() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/largeResponseBinary", 8080, "", "", null);
            final String request = adapter.buildRequest("GET");

            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);

            final int responseLength = adapter.getResponseLength();
            // The bound is strict, so 40001 is the smallest length that passes.
            assertTrue("Response should be more than 40000", responseLength > 40000);
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }

    }

    /**
     * Binary counterpart of the truncated text test: after setTimeoutMillis(100L) both passes
     * require a length of exactly 100.
     */
    public void test_largeResponseBinaryTruncated() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/largeResponseBinary", 8080, "", "", null);
            final String request = adapter.buildRequest("GET");
            adapter.setTimeoutMillis(100L);
            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);

            final int responseLength = adapter.getResponseLength();
            // The message appends the actual length, so a failure reports the value found, for
            // example "found: 137".
            assertTrue("response length should be less than or equal to 100, found: " + responseLength,
                    responseLength == 100);
            // The same byte-count rule applies: with a length of 100, at least 101 bytes must have
            // been received.
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }

    }

    /**
     * Like the large text case, but a part built by BinaryConverter2.convert for BinaryFormat.AMF
     * is added first. It expects a length above 85000 and the amfx tag.
     */
    public void test_largeResponseBinaryEncodedNoAction() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/largeResponseBinaryEncoded", 8080, "", "", null);
            final String request = adapter.buildRequest("GET");

            // addPart runs after buildRequest, so the request String handed to sendBinary already
            // exists when the part is added. Both trailing arguments of convert are null.
            adapter.addPart(BinaryConverter2.convert(BinaryFormat.AMF, null, null));

            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);
            final int responseLength = adapter.getResponseLength();
            // The condition is strictly greater than 85000, so 85001 passes and 85000 fails.
            assertTrue("Response should be more than 100000", responseLength > 85000);
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }
    }

    /**
     * Unlike the plain text and binary truncated tests, this one expects a length above 85000
     * after setTimeoutMillis(100L). That is the same bound as its NoAction variant, not exactly
     * 100.
     */
    public void test_largeResponseBinaryEncodedTruncated() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/largeResponseBinaryEncoded", 8080, "", "", null);
            final String request = adapter.buildRequest("GET");
            // Here the timeout is set before addPart. Both calls still come after buildRequest and
            // before sendBinary.
            adapter.setTimeoutMillis(100L);
            adapter.addPart(BinaryConverter2.convert(BinaryFormat.AMF, null, null));

            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);
            final int responseLength = adapter.getResponseLength();
            // The strict bound of 85000 is identical to the untimed variant, so the same server
            // response satisfies both tests.
            assertTrue("Response should be more than 85000", responseLength > 85000);
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));
            // The byte-count rule is unchanged: the count must strictly exceed whatever length
            // above 85000 was reported.
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }
    }

    /**
     * Large EUC-KR case: the length must exceed 85000 and the byte count must exceed the length.
     * Content is not checked beyond printing its size.
     */
    public void test_largeResponseKoreanEncodingNoAction() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/largeResponseKoreanEncoding", 8080, "", "",
                    null);
            // setCharset is called before buildRequest here.
            // test_binaryResponseEncodingUnspecifiedWithOverride calls it after, so both orders
            // are exercised in this file.
            adapter.setCharset("EUC-KR");
            final String request = adapter.buildRequest("GET");

            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);
            final int responseLength = adapter.getResponseLength();
            // Prints getResult().length(), a count of chars, which is a separate value from
            // getResponseLength. Only the latter is asserted, and the printed output is not
            // checked.
            System.out.println("length of response text: " + adapter.getResult().length());
            // The message embeds the measured length, for example "was 84000", so a failing run
            // shows how far below the bound it fell.
            assertTrue("Response should be more than 85000, was " + responseLength, responseLength > 85000);
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }
    }

    /**
     * The charset and the timeout are both set before buildRequest. With EUC-KR in effect, the
     * length must equal exactly 100 on each pass.
     */
    public void test_largeResponseKoreanEncodingTruncated() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/largeResponseKoreanEncoding",
                    8080, "", "", null);
            adapter.setCharset("EUC-KR");
            adapter.setTimeoutMillis(100L);
            final String request = adapter.buildRequest("GET");

            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);
            final int responseLength = adapter.getResponseLength();
            System.out.println("length of response text: " + adapter.getResult().length());
            // Exact equality again: a length of 100 passes, and 99 or 101 fails, regardless of
            // what the printed char count shows.
            assertTrue("Response should be equal to 100, was " + responseLength, responseLength == 100);
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }
    }

    /**
     * Gzip text case: the length must exceed 80000 and the amfx tag must be present. The byte
     * count is not checked.
     */
    public void test_largeResponseTextGzippedNoAction() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/largeResponseTextGzipped", 8080, "",
                    "", null);
            // The HttpResponseStream is created inline and not kept, so getBytesReceived cannot be
            // read. Only state held by the adapter is asserted.
            adapter.sendBinary(adapter.buildRequest("GET"), new HttpResponseStream(), null, connManager, null);

            // The strict bound means 80001 is the smallest length that passes.
            assertTrue("Response should be more than 80000", adapter.getResponseLength() > 80000);
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * Gzip text with setTimeoutMillis(100L). It expects a length above 100000, a higher bound than
     * the 80000 used by its NoAction variant.
     */
    public void test_largeResponseTextGzippedTruncated() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/largeResponseTextGzipped", 8080, "",
                    "", null);
            final String request = adapter.buildRequest("GET");
            // The timeout is set after buildRequest, so the request String is built before the
            // value changes.
            adapter.setTimeoutMillis(100L);
            adapter.sendBinary(request, new HttpResponseStream(), null, connManager, null);

            // A length of 100001 is the smallest that passes, and the tag check applies as in the
            // untimed test.
            assertTrue("Response should be more than 100000", adapter.getResponseLength() > 100000);
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * Gzip binary case: only a strict length bound of 40000 is asserted, with no content or
     * byte-count check.
     */
    public void test_largeResponseBinaryGzippedNoAction() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/largeResponseBinaryGzipped", 8080,
                    "", "", null);
            adapter.sendBinary(adapter.buildRequest("GET"), new HttpResponseStream(), null, connManager, null);
            // The bound is strict, so 40000 fails and 40001 passes.
            assertTrue("Response should be more than 40000", adapter.getResponseLength() > 40000);
        }

    }

    /**
     * Same endpoint and bound as the gzip binary NoAction test, with setTimeoutMillis(100L) called
     * after buildRequest.
     */
    public void test_largeResponseBinaryGzippedTruncated() throws Exception {
        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/largeResponseBinaryGzipped", 8080,
                    "", "", null);
            final String request = adapter.buildRequest("GET");
            adapter.setTimeoutMillis(100L);
            adapter.sendBinary(request, new HttpResponseStream(), null, connManager, null);
            // The expectation is unchanged by the timeout: any length above 40000 passes.
            assertTrue("Response should be more than 40000", adapter.getResponseLength() > 40000);
        }
    }

    /**
     * Gzip endpoint with an AMF part added. It expects a length above 85000 and the amfx tag; the
     * stream is created inline and not inspected.
     */
    public void test_largeResponseBinaryEncodedGzippedNoAction() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/largeResponseBinaryEncodedGzipped",
                    8080, "", "", null);
            final String request = adapter.buildRequest("GET");
            // The part is added after the request String is built, the same order as the non-gzip
            // AMF tests.
            adapter.addPart(BinaryConverter2.convert(BinaryFormat.AMF, null, null));

            adapter.sendBinary(request, new HttpResponseStream(), null, connManager, null);
            // The condition is strictly greater than 85000, so 85001 passes.
            assertTrue("Response should be more than 100000", adapter.getResponseLength() > 85000);
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));
        }

    }

    /**
     * Adds setTimeoutMillis(100L) before addPart, yet expects the same strict bound of 85000 and
     * the tag as the NoAction variant.
     */
    public void test_largeResponseBinaryEncodedGzippedTruncated() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/largeResponseBinaryEncodedGzipped",
                    8080, "", "", null);
            final String request = adapter.buildRequest("GET");
            adapter.setTimeoutMillis(100L);
            adapter.addPart(BinaryConverter2.convert(BinaryFormat.AMF, null, null));

            adapter.sendBinary(request, new HttpResponseStream(), null, connManager, null);
            // As in the untimed test, 85000 fails and 85001 passes.
            assertTrue("Response should be more than 100000", adapter.getResponseLength() > 85000);
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * Gzip EUC-KR case: the length must exceed 100000. The stream is kept in a local variable but
     * its byte count is never asserted.
     */
    public void test_largeResponseKoreanEncodingGzippedNoAction() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/largeResponseKoreanEncodingGzipped",
                    8080, "", "", null);
            final HttpResponseStream responseStream = new HttpResponseStream();
            // The charset is set after the stream is created but before buildRequest runs inside
            // the sendBinary call below.
            adapter.setCharset("EUC-KR");
            adapter.sendBinary(adapter.buildRequest("GET"), responseStream, null, connManager, null);
            // The strict bound means a length of exactly 100000 fails.
            assertTrue("response should be more than 100000", adapter.getResponseLength() > 100000);
        }
    }

    /**
     * No setTimeoutMillis call is made here. Apart from the inline stream, the steps and the
     * 100000 bound match the gzip EUC-KR NoAction test.
     */
    public void test_largeResponseKoreanEncodingGzippedTruncated() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/largeResponseKoreanEncodingGzipped",
                    8080, "", "", null);
            adapter.setCharset("EUC-KR");

            // buildRequest runs inside the argument list, after setCharset, so the charset is
            // already set when the request String is made.
            adapter.sendBinary(adapter.buildRequest("GET"), new HttpResponseStream(), null, connManager, null);
            assertTrue("response should be more than 100000", adapter.getResponseLength() > 100000);
        }
    }

    /**
     * A single pass with no loop: the charset is set after buildRequest and a null stream is
     * passed. It asserts only a length below 1000.
     */
    public void test_smallResponseKoreanEncoding() throws Exception {
        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseKoreanEncoding",
                8080, "", "", null);
        final String request = adapter.buildRequest("GET");

        adapter.setCharset("EUC-KR");
        // null is passed as the stream argument, so there is no byte count to check. Only adapter
        // state is asserted.
        adapter.sendBinary(request, null, null, connManager, null);
        // The condition is strictly less than 1000, so 999 passes and 1000 fails.
        assertTrue("response is greater than 10000", adapter.getResponseLength() < 1000);
    }

    /**
     * Small text case. Besides the length, tag and byte-count checks, it requires getCharset to
     * return ISO-8859-1 even though setCharset is never called.
     */
    public void test_smallResponseTextNoAction() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseText", 8080, "", "", null);
            final String request = adapter.buildRequest("GET");

            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);
            final int responseLength = adapter.getResponseLength();
            // The bound is strict: 999 passes and 1000 fails.
            assertTrue("Response should be less than 1000", responseLength < 1000);
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
            // No setCharset call precedes this, so the value comes from the adapter after the
            // send. Compare the override test, where setCharset makes getCharset return EUC-KR.
            assertEquals("Incorrect response character set.", "ISO-8859-1", adapter.getCharset());
        }
    }

    /**
     * Small text with setTimeoutMillis(100L). The length must be exactly 100, the tag must be
     * present and the charset must be ISO-8859-1.
     */
    public void test_smallResponseTextTruncated() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseText", 8080, "", "", null);
            final String request = adapter.buildRequest("GET");
            adapter.setTimeoutMillis(100L);
            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);
            final int responseLength = adapter.getResponseLength();
            // Exact equality: a small response shorter than 100 fails here.
            assertTrue("response lenth should be 100", responseLength == 100);
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
            // The charset expectation is the same as in the untimed small text test.
            assertEquals("Incorrect response character set.", "ISO-8859-1", adapter.getCharset());
        }
    }

    /**
     * Small binary case: the length must be below 1000 and the stream count above it. No content
     * is checked.
     */
    public void test_smallResponseBinaryNoAction() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseBinary", 8080,
                    "", "", null);
            final String request = adapter.buildRequest("GET");

            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);

            final int responseLength = adapter.getResponseLength();
            assertTrue("Response should be less than 1000", responseLength < 1000);
            // With a length such as 500, the stream must report at least 501 bytes.
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }

    }

    /**
     * Small binary with setTimeoutMillis(100L). Unlike the text variant it accepts any length from
     * 0 to 100, not exactly 100.
     */
    public void test_smallResponseBinaryTruncated() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseBinary", 8080, "", "", null);
            final String request = adapter.buildRequest("GET");
            adapter.setTimeoutMillis(100L);

            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);
            final int responseLength = adapter.getResponseLength();
            // The <= comparison lets 0 through 100 pass, so an empty body also satisfies it.
            assertTrue("response length should be less than or equal to 100", responseLength <= 100);
            // If the length is 0, any positive byte count passes. If it is 100, at least 101 bytes
            // are needed.
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }

    }

    /**
     * Small AMF case: a part from BinaryConverter2.convert is added after buildRequest. It expects
     * a length below 1000, the tag and a larger byte count.
     */
    public void test_smallResponseBinaryEncodedNoAction() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseBinaryEncoded",
                    8080, "", "", null);
            final String request = adapter.buildRequest("GET");

            // Both trailing arguments of convert are null, the same as in every other addPart call
            // in the file.
            adapter.addPart(BinaryConverter2.convert(BinaryFormat.AMF, null, null));

            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);
            final int responseLength = adapter.getResponseLength();
            assertTrue("Response should be less than 1000", responseLength < 1000);
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }
    }

    /**
     * Adds setTimeoutMillis(100L) before addPart but keeps the NoAction bound of below 1000 rather
     * than requiring 100.
     */
    public void test_smallResponseBinaryEncodedTruncated() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseBinaryEncoded",
                    8080, "", "", null);
            final String request = adapter.buildRequest("GET");
            adapter.setTimeoutMillis(100L);
            adapter.addPart(BinaryConverter2.convert(BinaryFormat.AMF, null, null));

            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);
            final int responseLength = adapter.getResponseLength();
            // Any length from 0 to 999 passes this bound, so a length of 100 also satisfies it.
            assertTrue("Response should be less than 1000", responseLength < 1000);
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }
    }

    /**
     * Small EUC-KR case bounded on both sides: only lengths from 501 to 999 pass, together with
     * the byte-count rule.
     */
    public void test_smallResponseKoreanEncodingNoAction() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseKoreanEncoding", 8080,
                    "", "", null);
            adapter.setCharset("EUC-KR");
            final String request = adapter.buildRequest("GET");

            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);
            final int responseLength = adapter.getResponseLength();
            assertTrue("response should be less that 1000", responseLength < 1000);
            // Combined with the previous assertion, a length of 500 or 1000 fails and 750 passes.
            assertTrue("response should be greater than 500", responseLength > 500);
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }
    }

    /**
     * The charset and the timeout are set before buildRequest. It accepts any length up to 100,
     * and the stream must report more bytes than that.
     */
    public void test_smallResponseKoreanEncodingTruncated() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseKoreanEncoding", 8080,
                    "", "", null);
            adapter.setCharset("EUC-KR");
            adapter.setTimeoutMillis(100L);
            final String request = adapter.buildRequest("GET");

            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);
            final int responseLength = adapter.getResponseLength();
            // total response length should be less than or equal to 100
            assertTrue("Response should be less than or equal to 100", responseLength <= 100);
            // For a length of 100 the stream must report at least 101 bytes. For 0, any positive
            // count passes.
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }
    }

    /**
     * Small gzip text case: a length below 1000 and the amfx tag. The inline stream's byte count
     * is not read.
     */
    public void test_smallResponseTextGzippedNoAction() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseTextGzipped", 8080,
                    "", "", null);
            adapter.sendBinary(adapter.buildRequest("GET"), new HttpResponseStream(), null, connManager, null);
            // The bound is strict, so 999 is the largest length that passes.
            assertTrue("Response length should be less than 1000", adapter.getResponseLength() < 1000);
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));

        }
    }

    /**
     * Adds setTimeoutMillis(100L) after buildRequest but keeps the NoAction expectations: a length
     * below 1000 and the tag present.
     */
    public void test_smallResponseTextGzippedTruncated() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseTextGzipped", 8080,
                    "", "", null);
            final String request = adapter.buildRequest("GET");
            adapter.setTimeoutMillis(100L);
            adapter.sendBinary(request, new HttpResponseStream(), null, connManager, null);
            assertTrue("Response length should be less than 1000", adapter.getResponseLength() < 1000);
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * x-compressed small text case: a length below 1000 and the tag present, on both passes.
     */
    public void test_smallResponseTextXCompressedNoAction() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseTextXCompressed", 8080,
                    "", "", null);
            adapter.sendBinary(adapter.buildRequest("GET"), new HttpResponseStream(), null, connManager, null);
            // Strictly below 1000, as in the gzip and deflate small text tests.
            assertTrue("Response length should be less than 1000", adapter.getResponseLength() < 1000);
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * Same expectations as the x-compressed NoAction test, with setTimeoutMillis(100L) called
     * after buildRequest.
     */
    public void test_smallResponseTextXCompressedTruncated() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseTextXCompressed",
                    8080, "", "", null);
            final String request = adapter.buildRequest("GET");
            adapter.setTimeoutMillis(100L);
            adapter.sendBinary(request, new HttpResponseStream(), null, connManager, null);

            assertTrue("Response length should be less than 1000", adapter.getResponseLength() < 1000);
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * Small gzip binary case: the length must be below 1000 and the kept stream must report more
     * bytes than the length.
     */
    public void test_smallResponseBinaryGzippedNoAction() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseBinaryGzipped",
                    8080, "", "", null);
            final String request = adapter.buildRequest("GET");

            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);
            final int responseLength = adapter.getResponseLength();
            assertTrue("Response should less than 1000", responseLength < 1000);
            // A length of 999 requires a count of at least 1000.
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }

    }

    /**
     * Adds setTimeoutMillis(100L) after buildRequest. The expectations are the same as the untimed
     * gzip binary test.
     */
    public void test_smallResponseBinaryGzippedTruncated() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseBinaryGzipped",
                    8080, "", "", null);
            final String request = adapter.buildRequest("GET");
            adapter.setTimeoutMillis(100L);

            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);
            final int responseLength = adapter.getResponseLength();
            assertTrue("Response should less than 1000", responseLength < 1000);
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }
    }

    /**
     * Small gzip endpoint with an AMF part. It checks the length below 1000, the tag and the byte
     * count.
     */
    public void test_smallResponseBinaryEncodedGzippedNoAction() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseBinaryEncodedGzipped",
                    8080, "", "", null);
            final String request = adapter.buildRequest("GET");
            // The part is added after the request String exists, the same order as the other AMF
            // tests.
            adapter.addPart(BinaryConverter2.convert(BinaryFormat.AMF, null, null));

            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);
            final int responseLength = adapter.getResponseLength();
            assertTrue("Response should less than 1000", responseLength < 1000);
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }

    }

    /**
     * Calls setTimeoutMillis(100L) before addPart. The checks are the same as its NoAction
     * variant.
     */
    public void test_smallResponseBinaryEncodedGzippedTruncated() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseBinaryEncodedGzipped",
                    8080, "", "", null);
            final String request = adapter.buildRequest("GET");
            adapter.setTimeoutMillis(100L);
            adapter.addPart(BinaryConverter2.convert(BinaryFormat.AMF, null, null));

            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);
            final int responseLength = adapter.getResponseLength();
            assertTrue("Response length should be less than 1000", responseLength < 1000);
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }
    }

    /**
     * Small gzip EUC-KR case: only the strict length bound of 1000 is asserted.
     */
    public void test_smallResponseKoreanEncodingGzippedNoAction() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost",
                    "/concerto/DevTest/smallResponseKoreanEncodingGzipped", 8080, "", "", null);
            // The charset is set before buildRequest, which runs inline in the sendBinary call.
            adapter.setCharset("EUC-KR");

            adapter.sendBinary(adapter.buildRequest("GET"), new HttpResponseStream(), null, connManager, null);
            assertTrue("Response length should be less than 1000", adapter.getResponseLength() < 1000);

        }
    }

    /**
     * No setTimeoutMillis call is made here, so the steps match the small gzip EUC-KR NoAction
     * test exactly.
     */
    public void test_smallResponseKoreanEncodingGzippedTruncated() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost",
                    "/concerto/DevTest/smallResponseKoreanEncodingGzipped", 8080, "", "", null);
            adapter.setCharset("EUC-KR");

            adapter.sendBinary(adapter.buildRequest("GET"), new HttpResponseStream(), null, connManager, null);
            assertTrue("Response length should be less than 1000", adapter.getResponseLength() < 1000);
        }
    }

    /**
     * Small deflate text case: a length below 1000 and the amfx tag present.
     */
    public void test_smallResponseTextDeflatedNoAction() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseTextDeflated", 8080,
                    "", "", null);

            adapter.sendBinary(adapter.buildRequest("GET"), new HttpResponseStream(), null, connManager, null);
            // Strict bound: 999 passes and 1000 fails.
            assertTrue("Response length should be less than 1000", adapter.getResponseLength() < 1000);
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * Adds setTimeoutMillis(100L) after buildRequest and keeps the NoAction bounds.
     */
    public void test_smallResponseTextDeflatedTruncated() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseTextDeflated", 8080,
                    "", "", null);
            final String request = adapter.buildRequest("GET");
            adapter.setTimeoutMillis(100L);

            adapter.sendBinary(request, new HttpResponseStream(), null, connManager, null);
            assertTrue("Response length should be less than 1000", adapter.getResponseLength() < 1000);
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * A separate deflate endpoint with the same expectations as the standard deflate test: a
     * length below 1000 and the tag.
     */
    public void test_smallResponseTextDeflatedNonStandardNoAction() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseTextDeflatedNonStandard",
                    8080, "", "", null);

            adapter.sendBinary(adapter.buildRequest("GET"), new HttpResponseStream(), null, connManager, null);
            // The same strict bound of 1000 applies as for the other small compressed text
            // endpoints.
            assertTrue("Response length should be less than 1000", adapter.getResponseLength() < 1000);
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));

        }
    }

    /**
     * Timed variant of the previous test. The expectations are unchanged despite
     * setTimeoutMillis(100L).
     */
    public void test_smallResponseTextDeflatedNonStandardTruncated() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseTextDeflatedNonStandard",
                    8080, "", "", null);
            final String request = adapter.buildRequest("GET");
            adapter.setTimeoutMillis(100L);

            adapter.sendBinary(request, new HttpResponseStream(), null, connManager, null);
            assertTrue("Response length should be less than 1000", adapter.getResponseLength() < 1000);
            assertTrue("response looks incorrect", adapter.getResult().contains("<amfx ver=\"3\">"));
        }
    }

    /**
     * Small deflate binary case: the length must be below 1000 and the byte count must exceed the
     * length.
     */
    public void test_smallResponseBinaryDeflatedNoAction() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseBinaryDeflated",
                    8080, "", "", null);
            final String request = adapter.buildRequest("GET");

            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);
            final int responseLength = adapter.getResponseLength();
            assertTrue("Response should less than 1000", responseLength < 1000);
            // For a length of 400 the stream must report at least 401 bytes.
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }

    }

    /**
     * Adds setTimeoutMillis(100L) after buildRequest. The expectations match the deflate binary
     * NoAction test.
     */
    public void test_smallResponseBinaryDeflatedTruncated() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final SyncHttpAdapter adapter = new SyncHttpAdapter("localhost", "/concerto/DevTest/smallResponseBinaryDeflated",
                    8080, "", "", null);
            final String request = adapter.buildRequest("GET");
            adapter.setTimeoutMillis(100L);

            final HttpResponseStream responseStream = new HttpResponseStream();
            adapter.sendBinary(request, responseStream, null, connManager, null);
            final int responseLength = adapter.getResponseLength();
            assertTrue("Response should less than 1000", responseLength < 1000);
            assertTrue("bytes received should be greater than response bytes", responseStream.getBytesReceived() > responseLength);
        }

    }

    /**
     * A single pass with no setCharset call: after the send, getCharset must return ISO-8859-1.
     */
    public void test_textResponseEncodingSpecified() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        final SyncHttpAdapter adapter =
                new SyncHttpAdapter("localhost", "/concerto/DevTest/largeResponseTextWithSpecifiedCharset", 8080, "", "", null);
        // buildRequest runs inline and the stream is discarded, so only the adapter's charset is
        // inspected.
        adapter.sendBinary(adapter.buildRequest("GET"), new HttpResponseStream(), null, connManager, null);

        assertEquals("Incorrect response character set.", "ISO-8859-1", adapter.getCharset());
    }

    /**
     * A single pass with a null stream and no setCharset call. getCharset must still return
     * ISO-8859-1.
     */
    public void test_binaryResponseEncodingUnspecified() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        final SyncHttpAdapter adapter =
                new SyncHttpAdapter("localhost", "/concerto/DevTest/largeResponseBinaryWithoutSpecifiedCharset", 8080, "", "", null);
        // null as the stream argument is accepted by the call here; no byte count is asserted.
        adapter.sendBinary(adapter.buildRequest("GET"), null, null, connManager, null);

        assertEquals("Incorrect response character set.", "ISO-8859-1", adapter.getCharset());
    }

    /**
     * The same endpoint as the previous test, but setCharset("EUC-KR") makes getCharset return
     * EUC-KR instead of ISO-8859-1.
     */
    public void test_binaryResponseEncodingUnspecifiedWithOverride() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        final SyncHttpAdapter adapter =
                new SyncHttpAdapter("localhost", "/concerto/DevTest/largeResponseBinaryWithoutSpecifiedCharset", 8080, "", "", null);
        final String request = adapter.buildRequest("GET");
        // setCharset is called after buildRequest and before sendBinary, so the value is set only
        // once the request String already exists.
        adapter.setCharset("EUC-KR");

        adapter.sendBinary(request, null, null, connManager, null);

        // assertEquals compares exact strings: EUC-KR passes, and any other name, including
        // ISO-8859-1, fails.
        assertEquals("Incorrect response character set.", "EUC-KR", adapter.getCharset());
    }

    /**
     * POST echo case using send, not sendBinary, with a Content-Encoding: gzip header. It expects
     * the posted text back with a trailing newline.
     */
    public void test_smallRequestGzipped() throws Exception {

        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final String payload = "Lorem ipsum";
            final SyncHttpAdapter adapter =
                    new SyncHttpAdapter("localhost", "/concerto/DevTest/echoPostedBinaryData?decompress=true", 8080, "", "Lorem ipsum", null);
            // The header is added before buildRequest("POST"), so it is already set on the adapter
            // when the request String is built.
            adapter.addRequestHeader("Content-Encoding", "gzip");
            // send takes four arguments and has no trailing null, unlike sendBinary.
            adapter.send(adapter.buildRequest("POST"), new HttpResponseStream(), null, connManager);

            // An exact match is required: the 11-char text sent must come back as 12 chars, ending
            // in a single newline.
            assertEquals("Incorrect response.", "Lorem ipsum\n", adapter.getResponseBody(false));
        }
    }

    /**
     * Builds the same POST as the gzip request test, with a deflate header and the same expected
     * echo.
     */
    public void test_smallRequestDeflated() throws Exception {

        // Creates the manager once for both passes, as in the gzip POST test.
        final PooledConnectionManager connManager = new PooledConnectionManager(1, 1, 30000, -1, -1);

        for (int ii = 0; ii < 2; ++ii) {
            final String payload = "Lorem ipsum";
            final SyncHttpAdapter adapter =
                    new SyncHttpAdapter("localhost", "/concerto/DevTest/echoPostedBinaryData?decompress=true", 8080, "", "Lorem ipsum", null);
            // Only the header value differs from the gzip POST test, so both encodings must
            // produce the same echoed body.
            adapter.addRequestHeader("Content-Encoding", "deflate");

            // The header is set before the request is built, and send again receives four
            // arguments.
            adapter.send(adapter.buildRequest("POST"), new HttpResponseStream(), null, connManager);

            // The body is read with getResponseBody(false). The text sent is 11 chars, and the
            // expected reply is 12 chars because of the trailing newline.
            assertEquals("Incorrect response.", "Lorem ipsum\n", adapter.getResponseBody(false));
        }
    }
}
