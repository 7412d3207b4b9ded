/*
 * Serves a response captured earlier instead of exchanging data over the connection: the write and
 * read overrides only set the timing fields to zero. The status, header and body getters return
 * exactly the values given to the constructor. The timing getters therefore report 0 once those
 * steps have run. The raw request text is handed to RawHttpMethod without a binary body.
 */
package com.dalnonex.common.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.StatusLine;

public class ReplayedHttpMethod extends RawHttpMethod {

	// //////////////////////////////////////////////////////////////////////////
	// Member Variables
	// //////////////////////////////////////////////////////////////////////////

	private long writeTime;
	private long readTime;
	
	private StatusLine statusLine;
	private Header[] responseHeaders;
	private byte[] responseBody;

	// //////////////////////////////////////////////////////////////////////////
	// Constructors
	// //////////////////////////////////////////////////////////////////////////

	public ReplayedHttpMethod(String charset, String requestText,
			StatusLine statusLine, Header[] responseHeaders, byte[] responseBody)
	{
		// Uses the two-argument form, so the inherited body stays null; the writeRequest override
		// below never sends it anyway.
		super(charset, requestText);
		this.statusLine = statusLine;
		this.responseHeaders = responseHeaders;
		this.responseBody = responseBody;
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

	@Override
	protected void writeRequest(HttpState state, HttpConnection conn)
			throws IOException
	{
		// Replaces the inherited write, so nothing goes to conn and the write time is fixed at 0.
		writeTime = 0;
	}

	@Override
	protected void readResponse(HttpState state, HttpConnection conn)
			throws IOException, HttpException
	{
		readTime = 0;
	}

	@Override
	public int getStatusCode()
	{
		return statusLine.getStatusCode();
	}

	@Override
	public StatusLine getStatusLine()
	{
		return statusLine;
	}

	@Override
	public Header[] getResponseHeaders()
	{
		return responseHeaders;
	}

	@Override
	public InputStream getResponseBodyAsStream() throws IOException
	{
		// A new stream on every call, so the stored body can be read again each time; a null
		// responseBody makes the ByteArrayInputStream constructor throw NullPointerException.
		return new ByteArrayInputStream(responseBody);
	}
}
