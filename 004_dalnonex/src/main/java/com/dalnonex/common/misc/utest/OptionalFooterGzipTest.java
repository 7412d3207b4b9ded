/*
 * Compresses a short string with the standard GZIPOutputStream, removes the 8-byte gzip trailer,
 * and checks that GzipInputStream still inflates the truncated bytes back to the original text.
 */
package com.dalnonex.common.misc.utest;

import com.dalnonex.common.misc.GzipInputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import junit.framework.TestCase;

import org.apache.commons.io.IOUtils;

public class OptionalFooterGzipTest extends TestCase {
    public void test_OptionalFooterGzipStream() throws Exception {
        String expected = "Hello, world!";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gos = new GZIPOutputStream(bos);
        gos.write(expected.getBytes());
        gos.flush();
        // close() finishes the deflate data and writes the trailer, so the bytes are taken only
        // after it and the strip removes just the trailer.
        gos.close();
        byte[] gzipped = bos.toByteArray();
        // Strip the 8-byte gzip footer
        gzipped = Arrays.copyOf(gzipped, gzipped.length-8);

        ByteArrayInputStream bis = new ByteArrayInputStream(gzipped);
        InputStream is = new BufferedInputStream(new GzipInputStream(bis));
        // Reads until end of stream, so any exception from the missing trailer fails the test.
        byte[] decom = IOUtils.toByteArray(is);
        // Both conversions use the platform default charset, so this ASCII text round-trips
        // unchanged.
        String actual = new String(decom);

        assertEquals("Output String doesn't match input string.", expected, actual);
    }
}
