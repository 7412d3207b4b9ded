package com.dalnonex.common.http.syncio;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpMessage;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.EnglishReasonPhraseCatalog;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicRequestLine;
import org.apache.http.message.BasicStatusLine;

/**
 * A class that can encode and decode HTTP messages.
 */
public class HttpMessageCodec {

	protected static final String CRLF = "\r\n";
	protected static final String LF = "\n";
	protected static final int LF_LENGTH = LF.length();

	protected static final String HTTP_PREFIX = "HTTP/";


	/**
	 * Converts the headers of an HTTP message to a string (not the request or response line, not the content).
	 * A Content-Length header is added after the Host header for messages that enclose an entity.
	 *
	 * @param msg
	 * @param unixNewlines true to use LF as the line separator, false to use CR LF
	 * @return The string representation
	 */
	public static String headersToString(HttpMessage msg, boolean unixNewlines) {
		StringBuilder builder = new StringBuilder();
		String lineSeparator = unixNewlines ? LF : CRLF;

		Header[] headers = msg.getAllHeaders();
		for (Header header : headers) {
			appendHeader(builder, header.getName(), header.getValue(), lineSeparator);
			// Content-Length is inserted right after Host, so a message without a Host header gets
			// none. Only entity-enclosing requests get it, with 0 when there is no entity.
			if (header.getName().toLowerCase().equals("host")) {
				int contentLength = 0;
				if (msg instanceof HttpEntityEnclosingRequest) {
					final HttpEntity httpentity = ((HttpEntityEnclosingRequest)msg).getEntity();
					if (httpentity != null)	contentLength = (int) httpentity.getContentLength();
				}
				if (contentLength > 0) {
					appendHeader(builder, "Content-Length", Integer.toString(contentLength), lineSeparator);
				} else if (msg instanceof HttpEntityEnclosingRequest) {
					appendHeader(builder, "Content-Length", Integer.toString(contentLength), lineSeparator);
				}
			}
		}

		return builder.toString();
	}

	/**
	 * Converts a request to its textual form: request line, headers, blank line and entity.
	 *
	 * @param httpRequest the request to convert
	 * @param reqCharSet Optional character set to use when we convert the entity to a string.
	 * 
	 * @return the textual representation of the request
	 * @throws Exception - Thrown if there is a problem writing the entity or converting to string
	 */
	public static String requestToString(HttpRequest httpRequest, String reqCharSet) throws Exception {
		StringBuilder builder = new StringBuilder(4096) ;

		// An absent or empty charset falls back to UTF-8 for decoding the body.
		if (reqCharSet == null || reqCharSet.length() <= 0) reqCharSet = "utf-8" ;
		builder.append(httpRequest.getRequestLine().toString());	
		builder.append(CRLF);		

		// Headers are always CR LF separated here, and the CRLF after them forms the blank line
		// before the body.
		builder.append(headersToString(httpRequest, false)) ;
		builder.append(CRLF);

		if (httpRequest instanceof HttpEntityEnclosingRequest) {
			HttpEntity httpentity = ((HttpEntityEnclosingRequest)httpRequest).getEntity();	
			if (httpentity != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream() ; 
				httpentity.writeTo(baos) ;
				builder.append(baos.toString(reqCharSet)) ;
			}
		}

		return builder.toString();
	}

	/**
	 * The request line must separate method and target with single spaces. Its protocol version is
	 * ignored and HTTP/1.1 is used. GET and DELETE get no entity, and every other method gets the
	 * bytes after the header block, possibly none.
	 */
	public static HttpRequest parseRequest(byte [] requestBytes) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(requestBytes) ;
		byte [] headerLines = HttpMessageCodec.readHeaderBlock(bais) ;
		// Header bytes are decoded with the platform's default charset.
		String headerLinesStr = new String(headerLines) ;

		StringReader stringReader = new StringReader(headerLinesStr);
		BufferedReader bis=new BufferedReader(stringReader); 
		String reqLine = bis.readLine();
		String reqLineArray [] = reqLine.split(" ") ;

		HttpRequest req = null ;
		if (reqLineArray[0].equals("GET") || reqLineArray[0].equals("DELETE"))
			req = new BasicHttpRequest(new BasicRequestLine(reqLineArray[0], reqLineArray[1], new ProtocolVersion("http", 1, 1))) ;
		else
			req = new BasicHttpEntityEnclosingRequest(new BasicRequestLine(reqLineArray[0], reqLineArray[1], new ProtocolVersion("http", 1, 1))) ;

		String headerLine = bis.readLine();	
		// The blank line that ends this loop exists because readHeaderBlock keeps the CR LF CR LF
		// terminator. Every header line needs a colon, and splitting at the first one keeps values
		// such as host:port whole.
		while (! (headerLine.length() == 0) ) {
			String headerLineArray [] = headerLine.split(":", 2) ;
			req.addHeader(headerLineArray[0].trim(), headerLineArray[1].trim());
			headerLine = bis.readLine() ;
		}

		// The stream now sits just past the header block, so available() is exactly the body
		// length.
		if (req instanceof BasicHttpEntityEnclosingRequest) {
			// if there is an entity to add, adds it (e.g. PUT and POST)
			byte [] content = new byte[bais.available()] ;
			bais.read(content) ;
			ByteArrayEntity content_entity = new ByteArrayEntity(content) ;
			((BasicHttpEntityEnclosingRequest) req).setEntity(content_entity);
		}

		return req ;
	}

	/**
	 * Parses a response: an optional status line, the headers and the content.
	 */
	public static HttpResponse parseResponse(byte [] responseBytes) throws IOException {

		// The response starts as HTTP/1.1 200 with the English reason phrase, and keeps that status
		// line unless one is parsed below.
		final String reason = EnglishReasonPhraseCatalog.INSTANCE.getReason(200, Locale.US);
		final BasicStatusLine statusline = new BasicStatusLine(new ProtocolVersion("http", 1, 1), 200, reason);
		HttpResponse response = new BasicHttpResponse(statusline);

		ByteArrayInputStream bais = new ByteArrayInputStream(responseBytes) ;
		byte [] headerBlockBytes = HttpMessageCodec.readHeaderBlock(bais) ;		
		String headerBlockStr = new String(headerBlockBytes) ;
		StringReader stringReader = new StringReader(headerBlockStr);
		BufferedReader bis=new BufferedReader(stringReader);

		// Grab the first line and see if it's a status line. If so create a status line, otherwise
		// assume it's a header line and use the fallback status line created above.
		String firstLine = bis.readLine();
		// A first line counts as a status line unless it has a colon and lacks the HTTP/ prefix.
		// 'HTTP/1.1 200 OK' qualifies and 'Content-Type: text/html' does not.
		boolean isFirstLineStatusLine = firstLine.contains(":") && !firstLine.startsWith(HTTP_PREFIX) ? false : true ;

		String statusLineArray [] = firstLine.split(" ") ;

		// Only a three-part line is consumed here. 'HTTP/1.1 404 Not Found' splits into four
		// parts, so it becomes the header loop's first line and is skipped there for lacking a
		// colon.
		if( isFirstLineStatusLine && statusLineArray.length == 3 ) {
			ProtocolVersion protocolVersion = new ProtocolVersion("http", 1, 1) ;

			BasicStatusLine newStatusLine = new BasicStatusLine( protocolVersion, Integer.parseInt(statusLineArray[1].trim()), statusLineArray[2] );
			response.setStatusLine(newStatusLine);
			firstLine = bis.readLine();
		}

		// Lines without a colon are skipped, and the loop stops at the first blank line.
		for (String line = firstLine; !(line.trim().length() == 0); line = bis.readLine()) {
			String headerLineArray [] = line.split(":", 2);
			if (headerLineArray.length == 2)
				response.addHeader(headerLineArray[0].trim(), headerLineArray[1].trim());
		}

		// Everything after the header block becomes the entity unchanged.
		byte [] content = new byte[bais.available()] ;
		bais.read(content) ;	
		response.setEntity(new ByteArrayEntity(content));
		return response ;
	}


	/**
	 * This method accepts an inputstream, reads it until it encounters two continious pairs of
	 *  {Carriage-Return Line-Feed} which indicates the end of the header block.
	 *  Used to process both requests and response looking for the first occurance of:
	 *  CR LF CR LF
	 * 
	 * @param is the InputStream
	 * @return an array of bytes representing the header block
	 */
	public static byte [] readHeaderBlock(ByteArrayInputStream is) {
		// The returned bytes include the CR LF CR LF terminator, and the stream is left at the
		// first body byte. Without a terminator, as with LF-only line endings, the whole stream is
		// consumed and returned.
		final int STATE_INIT = 0; // have not read either CR or LF
		final int STATE_1 = 1;    // have read CR
		final int STATE_2 = 2;    // have read CR LF
		final int STATE_3 = 3;    // have read CR LF CR
		int STATE_END = 4;  // have read CR LF CR LF

		int char_code = 0;  // character as an integer
		int state = STATE_INIT;
		ByteArrayOutputStream headerContent = new ByteArrayOutputStream() ;

		while( state != STATE_END ) {
			char_code = is.read();
			if (char_code == -1) break;

			switch (state) {
			case STATE_INIT:
			{
				if (char_code == '\r')  // got CR
					state = STATE_1;
				else
					state = STATE_INIT;
			}
			break;

			case STATE_1:
			{
				if (char_code == '\n') // got CR LF
					state = STATE_2;
				else
					state = STATE_INIT;
			}
			break;

			case STATE_2:
			{
				if (char_code == '\r') // got CR LF CR
					state = STATE_3;
				else
					state = STATE_INIT;
			}
			break;

			case STATE_3:
			{
				if (char_code == '\n') // got CR LF CR LF
					state = STATE_END;
				else
					state = STATE_INIT;
			}
			break;
			}
			// Every byte read is kept, including the final LF that ends the loop.
			headerContent.write(char_code) ;
		}		
		return headerContent.toByteArray() ;
	}


	/**
	 * Helper method to append a header to a StringBuilder.
	 * @param buffer StringBuilder
	 * @param name header name
	 * @param value header value
	 * @param lineSeparator separator to use between lines/headers
	 */
	private static void appendHeader(StringBuilder buffer, String name, String value, String lineSeparator){
		buffer.append(name);
		buffer.append(": ");
		buffer.append(value);
		buffer.append(lineSeparator);
	}

}
