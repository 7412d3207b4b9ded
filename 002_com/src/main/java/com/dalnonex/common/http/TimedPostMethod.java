/*
 * POST method that records how long writing the request and reading the response each took, in
 * milliseconds rounded from System.nanoTime. A stage that never runs leaves its value at 0.
 */
package com.dalnonex.common.http;

import java.io.IOException;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.methods.PostMethod;

public class TimedPostMethod extends PostMethod
{
	public long getWriteMillis()
	{
		return writeMillis;
	}
	
	public long getReadMillis()
	{
		return readMillis;
	}
	
	// overrides
	
	protected void writeRequest(HttpState state, HttpConnection connection) throws IOException
	{
		long startTime = System.nanoTime();
		super.writeRequest(state, connection);
		long endTime = System.nanoTime();
		// The 500000 ns offset turns truncating division into rounding: 2600000 ns gives 3 ms, and
		// 2400000 ns gives 2 ms.
		writeMillis = (endTime - startTime + 500000L) / 1000000L;
	}
	
	protected void readResponse(HttpState state, HttpConnection connection) throws IOException, HttpException
	{
		long startTime = System.nanoTime();
		super.readResponse(state, connection);
		long endTime = System.nanoTime();
		readMillis = (endTime - startTime + 500000L) / 1000000L;
	}
	
	// members
	
	private long writeMillis;
	private long readMillis;
}
