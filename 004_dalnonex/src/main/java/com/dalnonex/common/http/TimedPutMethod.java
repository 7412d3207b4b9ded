package com.dalnonex.common.http;

import java.io.IOException;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.methods.PutMethod;

/**
 * An extension of the <code>PutMethod</code> that times the writing of the
 * request to the server and the receiving of the response from the server.
 */
public class TimedPutMethod extends PutMethod
{
	private long writeTime;
	private long readTime;

	/**
	 * @return  the time used to write the request to the server, in milliseconds.
	 */
	public long getWriteTime()
	{
		return writeTime;
	}
	
	/**
	 * @return  the time used to receive the response from the server,
	 * in milliseconds.
	 */
	public long getReadTime()
	{
		return readTime;
	}
	
	protected void writeRequest(HttpState state, HttpConnection conn)
			throws IOException
	{
		final long startTime = System.nanoTime();
		super.writeRequest(state, conn);
		long elapsedTime = System.nanoTime() - startTime;

		// convert nanoseconds to milliseconds with half-up rounding
		writeTime = (elapsedTime + 500000L) / 1000000L;
	}

	
	protected void readResponse(HttpState state, HttpConnection conn)
			throws IOException, HttpException
	{
		final long startTime = System.nanoTime();
		super.readResponse(state, conn);
		long elapsedTime = System.nanoTime() - startTime;

		// convert nanoseconds to milliseconds with half-up rounding
		readTime = (elapsedTime + 500000L) / 1000000L;
	}

}
