package com.dalnonex.common.http;

import java.io.IOException;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpState;

/**
 * A class derived from <code>HttpMethod</code> that requires you to specify
 * the content to be sent in binary or text form. In addition, the
 * <code>Host</code> header will not be added automatically.
 */
public class RawHttpMethod extends HttpMethodBase
{
	// //////////////////////////////////////////////////////////////////////////
	// Member Variables
	// //////////////////////////////////////////////////////////////////////////

	/** The character set used to render non-binary text. */
	private String charset;

	/**
	 * The HTTP-compliant text to include in the request. Any binary characters must be represented in the supplied
	 * <code>charset</code> (probably some type of UTF).
	 */
	private String requestText;

	/**
	 * Any binary payload to be sent with the request. This data will be appended immediately after the HTTP request
	 * headers with no additional newlines required, adjustments or string transcoding. Any length checks needed are the
	 * responsibility of the calling client.
	 */
	private byte[] body;

	// //////////////////////////////////////////////////////////////////////////
	// Constructors
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Create a new instance.
	 * @param charset character set encoding to apply to the request text
	 * @param requestText HTTP request to be sent as text
	 */
	public RawHttpMethod(String charset, String requestText)
	{
		this(charset, requestText, null);
	}

	/**
	 * Create a new instance.
	 * @param charset character set encoding to apply to the request text
	 * @param requestText HTTP headers and (optional) body to be sent as text
	 * @param body additional request body to be sent in binary format
	 */
	public RawHttpMethod(String charset, String requestText, byte[] body)
	{
		this.charset = charset;
		this.requestText = requestText;
		this.body = body;
	}

	// //////////////////////////////////////////////////////////////////////////
	// HttpMethodBase Overrides
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * @see org.apache.commons.httpclient.HttpMethodBase#writeRequest(org.apache.commons.httpclient.HttpState,
	 *      org.apache.commons.httpclient.HttpConnection)
	 * 
	 */
	@Override
	protected void writeRequest(HttpState state, HttpConnection conn) throws IOException
	{
		// Write the text and any binary payload to the request stream and flush the output.
		conn.print(requestText, charset);
		if (body != null) {
			conn.write(body);
		}
		conn.flushRequestOutputStream();
			
	}

	/**
	 * Nothing is needed at this stage; the response headers are not processed here.
	 * 
	 * @see org.apache.commons.httpclient.HttpMethodBase#processResponseHeaders(org.apache.commons.httpclient.HttpState,
	 *      org.apache.commons.httpclient.HttpConnection)
	 */
	@Override
	protected void processResponseHeaders(HttpState state, HttpConnection conn)
	{
		// This is a NOOP since we've supplied the entire request and 
		// will analyze the response separately.
		return;
	}

	/**
	 * This implementation does not construct a normal HTTP method: throw an
	 * <code>UnsupportedOperationException</code>.
	 * 
	 * @see org.apache.commons.httpclient.HttpMethodBase#getName()
	 */
	@Override
	public String getName()
	{
		// The raw request text carries the method, so there is no name to
		// return here.
		throw new UnsupportedOperationException(
				"The name of a RawHttpMethod instance " + "corresponds to the HTTP text supplied in the raw request.");
	}
}
