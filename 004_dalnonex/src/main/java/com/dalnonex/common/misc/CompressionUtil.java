package com.dalnonex.common.misc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Common compression tools.
 */
public final class CompressionUtil {
    private final static Log log = LogFactory.getLog(CompressionUtil.class);

    private CompressionUtil() { }
    
    /**
     * Decompress a gzip byte[].
     * @param compressedData the compressed data.
     * @param ignoreEOFException a flag indicating whether the code should
     *  ignore EOF exceptions.
     * @return the decompressed data.
     * @throws Exception
     */
    public static byte[] decompressGzip(byte[] compressedData, boolean ignoreEOFException) 
                                             throws Exception {
        InputStream gis = new GzipInputStream(
                new ByteArrayInputStream(compressedData));
        try {
            return CompressionUtil.readAll(gis, ignoreEOFException);
        } finally {
            gis.close();
        }
    }
    
    /**
     * Gzip and array of bytes.
     * @param uncompressedData to gzip.
     * @return the gzip bytes as a byte array.
     * @throws IOException
     */
    public static byte[] gzip(byte[] uncompressedData) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        OutputStream gos = new GZIPOutputStream(baos);
        try {
            gos.write(uncompressedData);
            gos.flush();
        } finally {
            gos.close();
        }
        return baos.toByteArray();
    }
    
    public static byte[] inflate(byte[] compressedData, boolean ignoreEOFException) 
                                              throws Exception {
        try {
            return inflateWithNowrap(compressedData, true, ignoreEOFException);
        } catch (ZipException e) {
            log.debug("Failed to decompress using deflate with \"nowrap\" flag.  " + 
                    "Re-trying with \"nowrap\" turned off.", e);
            return inflateWithNowrap(compressedData, false, ignoreEOFException);
        }
    }
    
    public static byte[] inflateWithNowrap(byte[] compressedData, boolean nowrap,
                                           boolean ignoreEOFException) throws Exception {
        Inflater inflater = new Inflater(nowrap);
        InputStream dis = new InflaterInputStream(
                new ByteArrayInputStream(compressedData), 
                inflater);
        try {
            return CompressionUtil.readAll(dis, ignoreEOFException);
        } finally {
            dis.close();
            inflater.end();
        }
    }
    
    public static boolean hasIoCause(Throwable e) {
        // Walk the cause chain looking for an IOException
        Throwable ex = e;
        while (ex != null && !(ex instanceof IOException)) {
            ex = ex.getCause();
        }
        return (ex != null);
    }
    
    /**
     * Returns a byte array containing the contents of the supplied inputStream.
     *
     * @param inputStream stream to extract.
     * @return a byte[] containing the contents of the inputStream.
     */
    private static byte[] readAll(InputStream inputStream, boolean ignoreEOFException) throws Exception {
        if (null == inputStream) {
            throw new NullPointerException("inputStreamToByteArray requires an inputStream to read.");
        }

        final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        int n = 0;
        byte[] copyData = new byte[1024];
        try {
            while(-1 != (n = inputStream.read(copyData))) {
                outStream.write(copyData, 0, n);
            }
        } catch (EOFException eofEx) {
            if(!ignoreEOFException) {
                // Rethrow if we are not ignoring them.
                throw eofEx;
            }
        }
        return outStream.toByteArray();
    }
}
