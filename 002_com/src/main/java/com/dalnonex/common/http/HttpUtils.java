/*
 * Static helpers for HTTP text and bytes. They render a recorded response as a status line,
 * headers and body for display, and they build short status-line and connection-pool summaries.
 * They also decode a chunked transfer body, re-encode a URL's path and query, and read a stream
 * fully. formatResponse takes the body bytes from the recording entity, so the response must have
 * been captured through that entity type. encodeUrl splits the URL at the first '?' and passes the
 * path and the query through separate encoders; each decodes before encoding, so text that is
 * already escaped is not escaped twice.
 */
package com.dalnonex.common.http;

import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.http.asyncio.NioConnectionManager;
import com.dalnonex.common.http.asyncio.RecordingEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;

public final class HttpUtils
{

    /**
     * Lines are joined with a bare LF, not CRLF.
     */
    private static final String NEWLINE = "\n";

    //-----------------------------------------------------------------------------------------------------------------------
    //
    // Use this routine to take an org.apache.http.HttpResponse and write it out the way we show it to the user.
    //
    // Arguments:
    //
    // response    -- The org.apache.http.HttpResponse object
    // fixedBody   -- If not null, use this instead of any body that might be in the response.
    // charset     -- If not null or empty, use this character set instead of utf-8 in the case we don't have a converter for the body
    // converter   -- If not null, use this converter to format the response body
    //
    //------------------------------------------------------------------------------------------------------------------------

    public static String formatResponse(final HttpResponse response, final String fixedBody, final BinaryConverter converter, String charset) throws Exception
    {
        final StringBuilder result = new StringBuilder(1000);

        // A null or empty charset falls back to utf-8. The charset matters only when no converter
        // handles the body.
        if (charset == null || charset.length() == 0)
        {
            charset = "utf-8";
        }

        final StatusLine statusLine = response.getStatusLine();
        final ProtocolVersion version = statusLine.getProtocolVersion();

        final int statusCode = statusLine.getStatusCode();
        final String reason = statusLine.getReasonPhrase();

        // Writes the protocol version, the code and the reason, for example "HTTP/1.1 200 OK".
        result.append(version.toString());
        result.append(" ");
        result.append(Integer.toString(statusCode));
        result.append(" ");
        result.append(reason);
        result.append(NEWLINE);
        //
        // Headers
        //
        final HeaderIterator headerIterator = response.headerIterator(null);
        while (headerIterator.hasNext())
        {
            final Header h = headerIterator.nextHeader();
            result.append(h.toString());
            result.append(NEWLINE);
        }
        // A blank line separates headers from body, and it is written even when no body follows.
        result.append(NEWLINE);
        //
        // Body
        //
        HttpEntity entity;
        if (fixedBody == null)
        {
            //
            // Display the recorded body.
            //
            entity = response.getEntity();
            if (entity != null)
            {
                // Any entity here must be a RecordingEntity, or the cast throws
                // ClassCastException. The bytes shown are the ones that entity recorded, not a
                // fresh read of the content stream.
                final RecordingEntity re = (RecordingEntity) entity;
                final ByteArrayOutputStream baos = re.getRecordedStream();

                // The converter is used only when it reports it can parse responses; otherwise the
                // raw bytes are decoded with the charset.
                if (converter != null && converter.canParseResponse())
                {
                    result.append(converter.serialize(MessageDirection.RESPONSE, baos.toByteArray()));
                }
                else
                {
                    try
                    {
                        result.append(baos.toString(charset));
                    }
                    catch (final UnsupportedEncodingException ueex)
                    {
                        // An unknown charset name is rethrown as a CommonException that carries
                        // the charset name.
                        throw new CommonException("Common.ClientAdapter.UnableToEncode", ueex, charset);
                    }
                }
            }
        }
        else
        {
            result.append(fixedBody);
        }

        //
        // Make sure the response ends with a newline, after any body.
        // 
        String resp = result.toString();
        // A newline is added only when one is missing. A body already ending in LF is left as is,
        // and a response without a body already ends with the blank separator line.
        if (!resp.endsWith(NEWLINE))
        {
            resp = resp + NEWLINE;
        }
        return resp;
    }

    /**
     * The order is URI, code, then the protocol name only, without its version, for example "/a
     * 404 HTTP".
     */
    public static String formatStatusLine(String uri, int statusCode, ProtocolVersion protocolVersion)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(uri);
        sb.append(" ");
        sb.append(Integer.toString(statusCode));
        sb.append(" ");
        sb.append(protocolVersion.getProtocol());
        return sb.toString();
    }

    /**
     * Each statistic gets one labelled line. The last line has no trailing newline, unlike the
     * ones above it.
     */
    public static String formatConnectionStats(NioConnectionManager connectionManager)
    {
        StringBuilder sb = new StringBuilder();
       
        sb.append("connections created:            ");
        sb.append(Integer.toString(connectionManager.getBlockedRequests()));
        sb.append(NEWLINE);
       
        sb.append("connections reused:             ");
        sb.append(Integer.toString(connectionManager.getReusedConnections()));
        sb.append(NEWLINE);

        
        sb.append("maximum connections:            ");
        sb.append(Integer.toString(connectionManager.getPeakInUse()));
        sb.append(NEWLINE);
        
        sb.append("maximum times hit max per host: ");
        sb.append(Integer.toString(connectionManager.getHitMaxPerHostCount()));
        sb.append(NEWLINE);
        
        sb.append("maximum times hit total max:    ");
        sb.append(Integer.toString(connectionManager.getHitMaxTotalCount()));


        return sb.toString();
    }

    //-----------------------------------------------------------------------------------------------
    //
    //   Decode chunked HTTP data.
    //
    //

    public static byte[] decodeChunked(final byte[] e)
    {
        // Each round reads a hex size line, copies that many bytes, then skips the CR/LF after
        // them. It stops at a size of 0 or at the end of input, and anything after the zero-size
        // chunk is ignored. Example "4\r\nWiki\r\n0\r\n\r\n": size 4 is read at index 0, data is
        // copied from 3 to 6, the pointer skips to 9, and size 0 ends the loop, giving "Wiki".
        int eptr, rptr;

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ByteArrayOutputStream tt = new ByteArrayOutputStream();

        int n;
        boolean fini = false;
        eptr = 0;
        do
        {
            tt.reset();
            while (eptr < e.length && e[eptr] != (byte) '\n' && e[eptr] != (byte) '\r')
            {
                tt.write(e[eptr++]);
            }
            // For a CR LF break, eptr moves onto the LF. The += 1 below then steps onto the data.
            if (eptr + 1 < e.length && e[eptr] == (byte) '\r' && e[eptr + 1] == (byte) '\n')
            {
                eptr += 1;
            }

            // The size line is trimmed and parsed as base 16. An empty line, or one with anything
            // besides hex digits such as a ';' extension, makes parseInt throw
            // NumberFormatException.
            n = Integer.parseInt(tt.toString().trim(), 16);
            // A negative size ends decoding just like 0.
            fini = n <= 0;

            if (!fini)
            {
                eptr += 1;
                // A chunk that claims more bytes than remain is cut short: everything left is
                // copied and decoding stops.
                if (e.length < eptr + n)
                {
                    os.write(e, eptr, e.length - eptr);
                    eptr = 0;
                    break;
                }
                os.write(e, eptr, n);
                eptr += n;
                // Skips any run of CR and LF, so bare LF, CRLF or extra blank lines between chunks
                // are all accepted.
                while (eptr < e.length && (e[eptr] == (byte) '\n' || e[eptr] == (byte) '\r'))
                {
                    eptr += 1;
                }
            }
        }
        while (!fini && eptr < e.length);

        return os.toByteArray();
    }

    /**
     * Example: "/a b/c+d?x=1 2&y" becomes "/a%20b/c%2Bd?x=1+2&y=". A query that is empty or only
     * whitespace drops the '?' from the result.
     */
    public static String encodeUrl(String url) throws Exception
    {
        String encodedUrl = url;
        String path = encodePathSegments(extractPath(encodedUrl));
        String query = extractQuery(encodedUrl);
        if (query != null && query.trim().length() != 0)
        {
            String q = encodeQueryParams(query);
            encodedUrl = path + "?" + q;
        }
        else
        {
            encodedUrl = path;
        }

        return encodedUrl;
    }

    private static String extractQuery(String url)
    {
        String query = "";
        // Both extractors treat a '?' at the very end of the URL as no split: the query comes back
        // empty and the path keeps the '?'.
        if (url.contains("?") && url.length() > url.indexOf("?") + 1)
        {
            query = url.substring(url.indexOf("?") + 1);
        }
        return query;
    }

    private static String extractPath(String url)
    {
        String path = url;
        if (url.contains("?") && url.length() > url.indexOf("?") + 1)
        {
            path = url.substring(0, url.indexOf("?"));
        }
        return path;
    }

    private static String encodeQueryParams(String uri) throws UnsupportedEncodingException
    {
        StringBuilder sb = new StringBuilder();
        String splitter = "&";
        String[] params = uri.split(splitter);

        for (int i = 0; i < params.length; i++)
        {
            if (i > 0)
            {
                sb.append(splitter);
            }
            // A limit of 2 keeps any further '=' inside the value. A parameter with no '=' still
            // gets "=" after its name, so "y" becomes "y=".
            String[] paramParts = params[i].split("=", 2);
            if (paramParts.length == 0)
            {
                throw new IllegalArgumentException();
            }
            for (int j = 0; j < paramParts.length; j++)
            {
                try
                {
                    // Decoding first means already-escaped input is not escaped twice: "%20"
                    // decodes to a space and re-encodes as "+". A malformed escape throws
                    // IllegalArgumentException, which is ignored, so the raw text is encoded as is
                    // and its '%' becomes "%25".
                    paramParts[j] = URLDecoder.decode(paramParts[j], "utf-8");
                }
                catch (IllegalArgumentException iae)
                {
                }
                paramParts[j] = URLEncoder.encode(paramParts[j], "utf-8");
                sb.append(paramParts[j]);
                if (j == 0)
                {
                    sb.append("=");
                }
            }
        }
        return sb.toString();
    }

    private static String encodePathSegments(String uri) throws UnsupportedEncodingException
    {
        StringBuilder sb = new StringBuilder();
        String splitter = "/";
        // Segment 0 is the text before the first '/', and the loop skips it, so only a path
        // starting with '/' is copied whole. split also drops trailing empty segments, which is
        // why a trailing '/' is added back below.
        String[] pathSegments = uri.split(splitter);

        // i starts with 1, so that our first iterated variable isn't a
        // blank string that comes before the introductory splitter.
        for (int i = 1; i < pathSegments.length; i++)
        {
            sb.append(splitter);
            String s = pathSegments[i];
            try
            {
                // '+' is protected as %2B before decoding because URLDecoder would turn it into a
                // space, while in a path it is a literal plus.
                s = URLDecoder.decode(s.replace("+", "%2B"), "utf-8");
            }
            catch (IllegalArgumentException iae)
            {
            }
            s = URLEncoder.encode(s, "utf-8");
            // Java translates space as "+" which works in query params but not
            // in path segments.
            s = s.replaceAll("\\+", "%20");
            sb.append(s);
        }
        if (uri.trim().endsWith(splitter))
        {
            sb.append(splitter);
        }

        return sb.toString();
    }

    public static byte[] readAllBytes(InputStream is) throws IOException
    {
        // Reads to the end of the stream and leaves closing it to the caller.
        return IOUtils.toByteArray(is);
    }
}
