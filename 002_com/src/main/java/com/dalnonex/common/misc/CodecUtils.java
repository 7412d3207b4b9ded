package com.dalnonex.common.misc;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.http.RequestBody;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

import org.apache.commons.fileupload.MultipartStream;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Contains basic utility methods for encoding/decoding streams.
 */
public final class CodecUtils {
    private static final Log log = LogFactory.getLog(CodecUtils.class);

    /**
     * Private constructor prevents instantiation of this class.
     */
    private CodecUtils() {
    }

    /**
     * Extracts the compressed byte array with GZip into the original byte array.
     *
     * @param compressedBytes The compressed byte array.
     * @return The original byte array.
     * @throws IOException
     */
    public static byte[] gunzip(final byte[] compressedBytes) throws IOException {
        // Non-gzip or truncated input fails with an IOException; closing in finally releases the
        // stream whether or not reading succeeds.
        InputStream gzipInputStream = new BufferedInputStream(
            new GZIPInputStream(new ByteArrayInputStream(compressedBytes)));
        try {
            return IOUtils.toByteArray(gzipInputStream);
        } finally {
            gzipInputStream.close();
        }
    }

    /**
     * Compresses the bytes that are passed in.
     *
     * @param uncompressedBytes The bytes to be compressed.
     * @return The compressed bytes.
     * @throws IOException
     */
    public static byte[] gzip(byte[] uncompressedBytes) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        OutputStream gzipOutputStream = new GZIPOutputStream(output);
        try {
            gzipOutputStream.write(uncompressedBytes);
            // Flush does not write the gzip trailer; close() does, so the bytes are taken only
            // after close.
            gzipOutputStream.flush();
        } finally {
            gzipOutputStream.close();
        }

        return output.toByteArray();
    }

    /**
     * Inflates the given byte array into its original form, first with the
     * "nowrap" flag set and, if that fails, with it turned off.
     *
     * @param deflatedBytes The compressed byte array.
     * @return The uncompressed byte array.
     * @throws IOException
     */
    public static byte[] inflate(final byte[] deflatedBytes) throws IOException {
        try {
            // nowrap expects raw deflate with no zlib header; only a ZipException triggers the
            // retry, other IOExceptions propagate.
            return inflate(deflatedBytes, true);
        } catch (ZipException zipException) {
            log.debug("Failed to decompress using deflate with \"nowrap\" flag.  Re-trying with \"nowrap\" turned off.", zipException);
        }

        return inflate(deflatedBytes, false);
    }

    /**
     * Inflates the given byte array into its original form.
     *
     * @param deflatedBytes The compressed byte array.
     * @param isNoWrapSet NoWrap flag for Inflater
     * @return The uncompressed byte array.
     * @throws IOException
     */
    public static byte[] inflate(final byte[] deflatedBytes, boolean isNoWrapSet) throws IOException {
        Inflater inflater = new Inflater(isNoWrapSet);
        InputStream inflaterInputStream = new BufferedInputStream(new InflaterInputStream
                (new ByteArrayInputStream(deflatedBytes), inflater));
        try {
            return IOUtils.toByteArray(inflaterInputStream);
        } finally {
            inflaterInputStream.close();
            inflater.end();
        }
    }

    /**
     * Splits a multipart body into its parts.
     *
     * @param formData The multipart body.
     * @param boundary The boundary string
     * @return The parsed parts
     *
     */
    public static List<RequestBody> parseMultipart(final byte[] formData, final byte [] boundary) {
        List<RequestBody> messageBodies = new ArrayList<RequestBody>();
        InputStream stream = new ByteArrayInputStream(formData);
        try {
            // The boundary is given without leading dashes; MultipartStream adds the CRLF and dash
            // prefix itself.
            MultipartStream multipartStream = new MultipartStream(stream,boundary);

            // False when no boundary is found, leaving the list empty.
            boolean nextPart = multipartStream.skipPreamble();
            byte[] byteBody = null;
            while(nextPart) {
                Map<String, String> partHeaderMap = new HashMap<String, String>();
                // get part-body headers in a byte array
                // will not have the content-type unless intentionally set in the request
                String headers = multipartStream.readHeaders();
                BufferedReader reader = new BufferedReader(new StringReader(headers));
                String nextLine;
                while ((nextLine = reader.readLine()) != null) {
                    if(nextLine.contains(":")) {
                        // Only the first colon splits, so values containing colons stay whole;
                        // lines without a colon are ignored and a repeated name keeps the last
                        // value.
                        String[] split = nextLine.split(":", 2);
                        partHeaderMap.put(split[0].trim(), split[1].trim());
                    }
                }

                ByteArrayOutputStream out = new ByteArrayOutputStream ();
                multipartStream.readBodyData(out);

                boolean isTextType = false;

                // The lookup is case-sensitive, so a header spelled otherwise counts as absent.
                if (partHeaderMap.containsKey("Content-Type")) {
                    if (partHeaderMap.get("Content-Type").contains("text/plain")) {
                        isTextType = true;
                    }
                } else {
                    // Parts with no Content-Type are treated as text, like plain form fields.
                    isTextType = true;
                }

                if (isTextType ) {
                    // Decoded with the platform default charset.
                    String partBody = new String(out.toByteArray());
                    messageBodies.add(new RequestBody(partBody, partHeaderMap));
                } else {
                    byteBody = out.toByteArray();
                    messageBodies.add(new RequestBody(byteBody, partHeaderMap));
                }

                // Move on to the next part, if there is one.
                nextPart = multipartStream.readBoundary();
            }
        } catch (MultipartStream.MalformedStreamException e) {
            // CommonException is thrown without a throws clause here, so it is unchecked.
            throw new CommonException("CommonException.MultipartMalformedException", e);
        } catch (IOException e) {
            throw new CommonException("CommonException.IOException", e);
        }

        return messageBodies;
    }

}
