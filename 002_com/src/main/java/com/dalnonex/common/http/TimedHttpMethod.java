package com.dalnonex.common.http;

import java.io.IOException;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;

/**
 * A class derived from <code>HttpMethodBase</code> that provides additional
 * timing characteristics for the analysis of connection metrics.
 */
public final class TimedHttpMethod extends RawHttpMethod
{
	// //////////////////////////////////////////////////////////////////////////
	// Member Variables
	// //////////////////////////////////////////////////////////////////////////

	private long writeTime;
	private long readTime;

	// //////////////////////////////////////////////////////////////////////////
	// Constructors
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Create a new instance.
	 * @param charset character set encoding to apply to the request text
	 * @param requestText HTTP request to be sent as text
	 */
	public TimedHttpMethod(String charset, String requestText)
	{
		super(charset, requestText);
	}

	/**
	 * Create a new instance.
	 * @param charset character set encoding to apply to the request text
	 * @param requestText HTTP headers and (optional) body to be sent as text
	 * @param body additional request body to be sent in binary format
	 */
	public TimedHttpMethod(String charset, String requestText, byte[] body)
	{
		super(charset, requestText, body);
	}

	// //////////////////////////////////////////////////////////////////////////
	// Public Methods
	// //////////////////////////////////////////////////////////////////////////

	public long getWriteTime()
	{
		return writeTime;
	}

	public long getReadTime()
	{
		return readTime;
	}

	// //////////////////////////////////////////////////////////////////////////
	// HttpMethodBase Override Methods
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * @see org.apache.commons.httpclient.HttpMethodBase#writeRequest(org.apache.commons.httpclient.HttpState,
	 *      org.apache.commons.httpclient.HttpConnection)
	 */
	@Override
	protected void writeRequest(HttpState state, HttpConnection conn)
		throws IOException
	{
		// Track the duration taken to send the request and all content.
		long startTime = System.nanoTime();
		
		super.writeRequest(state, conn);
		
		long endTime = System.nanoTime();
		writeTime = (endTime - startTime + 500000) / 1000000;
	}

	/**
	 * @see org.apache.commons.httpclient.HttpMethodBase#readResponse(org.apache.commons.httpclient.HttpState,
	 *      org.apache.commons.httpclient.HttpConnection)
	 */
	@Override
	protected void readResponse(HttpState state, HttpConnection conn)
		throws IOException, HttpException
	{
		// Track the duration taken to read the response.
		long startTime = System.nanoTime();
		
		super.readResponse(state, conn);
		
		long endTime = System.nanoTime();
		readTime = (endTime - startTime + 500000) / 1000000;
	}
}
