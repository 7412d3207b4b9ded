package com.dalnonex.common.http;

import com.dalnonex.common.exceptions.CommonException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.MultipartStream;
import org.apache.commons.io.IOUtils;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;

import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.http.asyncio.HttpConnectionSettings;
import com.dalnonex.common.http.asyncio.StreamingEntity;

/**
 * Manages decoding of chunked bodies.
 */
public final class ChunkedBodyDecoder
{
	/**
	 * Used for every line break in the dump, so the output uses LF only, never CRLF.
	 */
	private static final String NEWLINE = "\n";

	/**
	 * Provides a diagnostic string representing the data in the given HTTP response.
	 * @param response the response to convert to string; must not be {@code null}.
	 * @param _entityBody the body text of the response if known and available, otherwise {@code null}; optional.
	 * @param converter a binary converter; may be {@code null}.
	 * @param encoding the Text encoding.
	 * @return a string representing the client HTTP response; guaranteed not {@code null}.
	 * @throws Exception when there is a problem processing the data into a string.
	 */
	public static String dumpResponse(final HttpResponse response, final String _entityBody, final BinaryConverter converter, final String encoding)
	throws Exception
	{
		StringBuilder sb = new StringBuilder(1000);

		/* encoding */
		String localEncoding = encoding;
		// A null or empty encoding falls back to UTF-8 for decoding the body bytes.
		if (localEncoding == null || localEncoding.length() == 0)
		{
			localEncoding = "utf-8";
		}

		/* status line */
		final StatusLine statusLine = response.getStatusLine();
		final ProtocolVersion protoVersion = statusLine.getProtocolVersion();
		final int statusCode = statusLine.getStatusCode();
		final String reason = statusLine.getReasonPhrase();
		sb.append(protoVersion.toString());
		sb.append(" ");
		sb.append(Integer.toString(statusCode));
		sb.append(" ");
		sb.append(reason);
		sb.append(NEWLINE);

		/* headers */
		for (final HeaderIterator iter = response.headerIterator((String) null); iter.hasNext();)
		{
			sb.append(iter.nextHeader().toString());
			sb.append(NEWLINE);
		}
		// A blank line separates the headers from the body, as on the wire.
		sb.append(NEWLINE);

		/* body */
		final HttpEntity entity = response.getEntity();
		// Body text supplied by the caller takes precedence, and the entity is not read at all.
		if (_entityBody == null)
		{
			if (entity != null)
			{
				// Any non-null entity must be a StreamingEntity; another type fails here with
				// ClassCastException.
				final StreamingEntity streamingEntity = (StreamingEntity) entity;
				final ByteArrayOutputStream buf = streamingEntity.getBufferedContent();
				// The raw buffered bytes are decoded as text only when there is no enabled
				// converter; otherwise the converter renders them.
				if (converter == null || !converter.isEnabled())
				{
					try
					{
						sb.append(buf.toString(localEncoding));
					}
					catch (final UnsupportedEncodingException exc)
					{
						throw new CommonException("Common.ClientAdapter.UnableToEncode", exc, localEncoding);
					}
				}
				else
				{
					sb.append(converter.convert(MessageDirection.RESPONSE, buf.toByteArray()));
				}
			}
		}
		else
		{
			sb.append(_entityBody);
		}

		/* return dump string */
		String result = sb.toString();
		// The dump always ends in at least one newline, even when the body does not.
		if (!result.endsWith(NEWLINE))
		{
			result += NEWLINE;
		}

		return result;
	}

	/**
	 * Formats the given status line information into a pretty display.
	 * @param reason the reason for the status.
	 * @param statusCode the status code.
	 * @param protocolVersion the protocol version.
	 * @return the formatted status line as a string.
	 */
	public static String formatStatusLine(final String reason, final int statusCode, final ProtocolVersion protocolVersion)
	{
		// The order is reason, code, protocol name, which is the reverse of a wire status line,
		// and it carries no version. Example: "OK 200 HTTP".
		final StringBuilder msg = new StringBuilder();
		msg.append(reason);
		msg.append(" ");
		msg.append(Integer.toString(statusCode));
		msg.append(" ");
		msg.append(protocolVersion.getProtocol());
		return msg.toString();
	}

	/**
	 * Formats the given connection information into a pretty display.
	 * @param connStats the connection stats to format.
	 * @return a formatted representation of the connection statistics.
	 */
	public static String formatConnectionStats(final HttpConnectionSettings connStats)
	{
		// Labels are padded so the values line up in one column. The last line has no trailing
		// newline.
		final StringBuilder msg = new StringBuilder();
		msg.append("connections created:            ");
		msg.append(Integer.toString(connStats.connectionsCreated()));
		msg.append(NEWLINE);
		msg.append("connections reused:             ");
		msg.append(Integer.toString(connStats.connectionsReused()));
		msg.append(NEWLINE);
		msg.append("maximum connections:            ");
		msg.append(Integer.toString(connStats.maximumConnections()));
		msg.append(NEWLINE);
		msg.append("maximum times hit max per host: ");
		msg.append(Integer.toString(connStats.maxTimesHitMaxPerHost()));
		msg.append(NEWLINE);
		msg.append("maximum times hit total max:    ");
		msg.append(Integer.toString(connStats.maxTimesHitTotalMax()));
		return msg.toString();
	}

	/**
	 * Decodes a "chunked" input buffer.
	 *
	 * @param bytes Chunked bytes to decode.
	 * @return Array of unchunked bytes.
	 */
	public static byte[] decodeChunked(final byte[] bytes)
	{
		// Decoding stops at a zero-size chunk or at the end of the array.
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		int bufferSize;
		int pos = 0;

		final ByteArrayOutputStream lengthBuf = new ByteArrayOutputStream();

		do
		{
            // read the chunk-size line
			int len = 0;
			lengthBuf.reset();

			// The size line runs up to the first CR or LF. It may contain only hex digits and
			// surrounding whitespace; a chunk extension makes parseInt throw
			// NumberFormatException.
			while (pos < bytes.length && bytes[pos] != '\n' && bytes[pos] != '\r')
			{
				lengthBuf.write(bytes[pos]);
				pos++;
			}

			// handle \n or \r\n
			pos++;
			// Steps over a line end of one or two bytes, either LF or CR LF.
			if (pos < bytes.length && bytes[pos - 1] == '\r' && bytes[pos] == '\n')
			{
				pos++;
			}

			final String lengthStr = lengthBuf.toString();
			final String hex = lengthStr.trim();
			// Example: "1a" gives a chunk of 26 bytes.
			final int chunkSize = Integer.parseInt(hex, 16);

			if (chunkSize > 0)
			{
				// When the declared size runs past the input, the remaining bytes are copied and
				// decoding stops, so truncated input yields a partial body.
				if (bytes.length < pos + chunkSize)
				{
					len = bytes.length - pos;
					out.write(bytes, pos, len);
					break;
				}

				out.write(bytes, pos, chunkSize);

				// All CR and LF bytes after the chunk data are skipped before the next size line.
				pos += chunkSize;

				// skip newline after chunk
				while (pos < bytes.length && (bytes[pos] == '\n' || bytes[pos] == '\r')) { pos++; }
			}

			// A zero-size chunk ends the loop, and any trailer lines after it are ignored.
			bufferSize = chunkSize;
		} while (bufferSize > 0 && pos < bytes.length);

		return out.toByteArray();
	}

	/**
	 * Encodes a URL properly, for easy parsing.
	 * @param originalUrl the URL to encode.
	 * @param encoding the encoding system to use.
	 * @return the input URL, properly encoded for parsing.
	 * @throws Exception when parsing or encoding fails.
	 */
	public static String encodeUrl(final String originalUrl, final String encoding)
	throws Exception
	{
		// Each piece is decoded and then re-encoded, so input that is already encoded is not
		// encoded twice. Example: "/a b/c%20d?x=1 2" becomes "/a%20b/c%20d?x=1+2".
		String encodedUrl = originalUrl;
		final String path = extractPath(encodedUrl);
		final String fullEncodedPath = encodePath(path, encoding);

		String fullEncodedQuery = null;

		final String query = extractQuery(encodedUrl);

		String result = fullEncodedPath;
		// A blank query yields the path alone, with no "?".
		if (query != null && query.trim().length() != 0)
		{
			fullEncodedQuery = encodeQuery(query, encoding);
			result = fullEncodedPath + "?" + fullEncodedQuery;
		}

		return result;
	}

	/**
	 * Extracts the query from the given URL.
	 * @param originalUrl the raw URL to parse.
	 * @return the extracted query portion only; guaranteed not {@code null}.
	 */
	private static String extractQuery(final String originalUrl)
	{
		// Returns an empty string, never null, when there is no "?" or nothing follows it.
		String result = "";
		if (originalUrl.contains("?") && originalUrl.length() > originalUrl.indexOf("?") + 1)
		{
			result = originalUrl.substring(originalUrl.indexOf("?") + 1);
		}
		return result;
	}

	/**
	 * Extracts the URL path from the given URL.
	 * @param originalUrl the raw URL to parse.
	 * @return the extracted URL path; guaranteed not {@code null}.
	 */
	private static String extractPath(final String originalUrl)
	{
		// Splits only at the first "?". The whole input is returned when no query text follows it.
		String result = originalUrl;
		if (originalUrl.contains("?") && originalUrl.length() > originalUrl.indexOf("?") + 1)
		{
			result = originalUrl.substring(0, originalUrl.indexOf("?"));
		}
		return result;
	}

	/**
	 * Encodes the given query portion in the proper format.
	 * @param query the query string to encode.
	 * @param encoding the encoding system to use.
	 * @return the properly encoded query string.
	 * @throws UnsupportedEncodingException when encoding is unsupported.
	 */
	private static String encodeQuery(final String query, final String encoding)
	throws UnsupportedEncodingException
	{
		final StringBuilder paramBuf = new StringBuilder();
		final String [] params = query.split("&");

		for (int i = 0; i < params.length; ++i)
		{
			if (i > 0)
			{
				paramBuf.append("&");
			}

			final String param = params[i];

			/* note: as a split of "name=value" */
			final String [] keyValue = param.split("=", 2);
			if (keyValue.length == 0)
			{
				throw new IllegalArgumentException();
			}
			for (int j = 0; j < keyValue.length; ++j)
			{
				try
				{
					// A malformed escape makes decode throw IllegalArgumentException, and the raw
					// text is then encoded, so "%zz" becomes "%25zz".
					keyValue[j] = java.net.URLDecoder.decode(keyValue[j], encoding);
				}
				catch (final IllegalArgumentException exc)
				{
					// not a valid encoded value; encode it as is
				}
				keyValue[j] = java.net.URLEncoder.encode(keyValue[j], encoding);
				paramBuf.append(keyValue[j]);
				// "=" follows every key even without a value, so "flag" becomes "flag=".
				if (j == 0)
				{
					paramBuf.append("=");
				}
			}
		}

		return paramBuf.toString();
	}

	/**
	 * Encodes the URL path.
	 * @param encodedUrl the URL to encode.
	 * @param encoding the encoding system to use.
	 * @return the encoded URL as a string.
	 * @throws UnsupportedEncodingException when encoding is unsupported.
	 */
	private static String encodePath(final String encodedUrl, final String encoding)
	throws UnsupportedEncodingException
	{
		final StringBuilder pathBuf = new StringBuilder();

		/* note: as a split of "/path/path/path" */
		final String [] pathParts = encodedUrl.split("/");

		// Starts at 1 because element 0 is the empty text before the leading "/". Empty middle
		// segments from "//" are kept.
		for (int i = 1; i < pathParts.length; ++i)
		{
			pathBuf.append("/");
			String part = pathParts[i];
			try
			{
				// A literal "+" is kept as a plus, not decoded to a space.
				part = java.net.URLDecoder.decode(part.replace("+", "%2B"), encoding);
			}
			catch (final IllegalArgumentException exc)
			{
				// not a valid encoded value; encode it as is
			}

			part = java.net.URLEncoder.encode(part, encoding);
			// URLEncoder form-encodes a space as "+", but a path needs "%20".
			part = part.replaceAll("\\+", "%20");
			pathBuf.append(part);
		}

		// String.split drops trailing empty elements, so a trailing slash has to be restored here.
		if (encodedUrl.trim().endsWith("/"))
		{
			pathBuf.append("/");
		}

		final String fullEncodedPath = pathBuf.toString();

		return fullEncodedPath;
	}

	/**
	 * Reads all bytes from the given InputStream.
	 * @param is the input stream to read.
	 * @return the entire contents of the stream as a byte array.
	 * @throws IOException when I/O fails.
	 */
	public static byte[] readAllBytes(final InputStream is) throws IOException
	{
		return IOUtils.toByteArray(is);
	}

	/**
	 * Parses multipart content.
	 * @param body the multpart body content to parse.
	 * @param boundaryBytes the boundary mark.
	 * @return a list of <tt>HttpPart</tt> (parts).
	 */
	public static List<HttpPart> parseMultipart(final byte[] body, final byte[] boundaryBytes)
	{
		final List<HttpPart> reqParams = new ArrayList<HttpPart>();
		final ByteArrayInputStream is = new ByteArrayInputStream(body);
		MultipartStream ms;
		try
		{
			ms = new MultipartStream(is, boundaryBytes);
			// When no first boundary is found the loop never runs and an empty list is returned.
			boolean nextPart = ms.skipPreamble();
			String name = null;
			while (nextPart)
			{
				final Map<String, String> headers = new HashMap<String, String>();
				final String head = ms.readHeaders();
				final BufferedReader reader = new BufferedReader(new StringReader(head));
				String line;
				while ((line = reader.readLine()) != null)
				{
					// Header lines without ":" are ignored. The split limit keeps colons inside
					// values, and a repeated header name keeps only its last value.
					if (line.contains(":"))
					{
						final String [] splits = line.split(":",2);
						final String key = splits[0].trim();
						final String value = splits[1].trim();
						headers.put(key, value);
					}
				}
				final ByteArrayOutputStream part = new ByteArrayOutputStream();
				ms.readBodyData(part);
				boolean isPlain = false;

				// The key match is case-sensitive. A part with no Content-Type is treated as text;
				// a part with any non-text/plain type is kept as bytes.
				if (headers.containsKey("Content-Type"))
				{
					if (headers.get("Content-Type").contains("text/plain"))
					{
						isPlain = true;
					}
				}
				else
				{
					isPlain = true;
				}
				if (isPlain)
				{
					// Decodes with the platform default charset.
					final String partValue = new String(part.toByteArray());
					reqParams.add(new HttpPart(partValue, headers));
				}
				else
				{
					reqParams.add(new HttpPart(part.toByteArray(), headers));
				}
				// Returns false after the closing boundary, which ends the loop.
				nextPart = ms.readBoundary();
			}
		}
		catch (final MultipartStream.MalformedStreamException exc)
		{
			throw new CommonException("CommonException.MultipartMalformedException", exc);
		}
		catch (final IOException exc)
		{
			throw new CommonException("CommonException.IOException", exc);
		}
		return reqParams;
	}
}
