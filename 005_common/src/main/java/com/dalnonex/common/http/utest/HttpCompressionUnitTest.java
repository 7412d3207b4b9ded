/*
 * Checks which compression type HttpCompressionDetector.detect reports for a message built from
 * given headers. Each test hands a header map to assertCompression, which adds the entries to a
 * fresh HttpPost in map order and compares the detected type with the expected one.
 */
package com.dalnonex.common.http.utest;

import com.dalnonex.common.http.HttpCompressionDetector;
import com.dalnonex.common.http.HttpCompressionType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.apache.http.HttpMessage;
import org.apache.http.client.methods.HttpPost;

/**
 * Verifies HTTP compression detection.
 */
public class HttpCompressionUnitTest extends TestCase {
    public void testGZipContentEncoding() {
        assertHeaderCompression("Content-Encoding", "gzip", HttpCompressionType.GZIP);
    }

    public void testDeflateContentEncoding() {
        assertHeaderCompression("Content-Encoding", "deflate", HttpCompressionType.DEFLATE);
    }

    public void testZContentEncoding() {
        // The value z is expected to be reported as GZIP rather than as a type of its own.
        assertHeaderCompression("Content-Encoding", "z", HttpCompressionType.GZIP);
    }

    public void testXCompressContentType() {
        // Here compression is signalled through Content-Type, and x-compress is expected to map to
        // DEFLATE.
        assertHeaderCompression("Content-Type", "x-compress", HttpCompressionType.DEFLATE);
    }

    public void testCombinedHeaders() {
        // LinkedHashMap preserves insertion order, so Content-Type is added
        // before Content-Encoding.
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("Content-Type", "text/plain");
        headers.put("Content-Encoding", "z");
        // text/plain carries no compression, so the z encoding alone must yield GZIP.
        assertCompression(headers, HttpCompressionType.GZIP);
    }

    private void assertHeaderCompression(String name, String value, HttpCompressionType expectedCompression) {
        assertCompression(Collections.singletonMap(name, value), expectedCompression);
    }

    private void assertCompression(Map<String, String> headers, HttpCompressionType expectedCompression) {
        // HttpPost only carries the headers; no request is sent.
        HttpMessage message = new HttpPost();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            message.addHeader(header.getKey(), header.getValue());
        }

        assertEquals("Incorrect compression type.", expectedCompression, HttpCompressionDetector.detect(message));
    }
}
