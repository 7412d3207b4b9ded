package com.dalnonex.common.http;

import org.apache.commons.httpclient.Header;
import org.apache.http.HttpResponse;

import com.dalnonex.common.responsehandling.ResponseParser;

/**
 * Represents a basic stream used to collect stats around HTTP requests.
 */
@SuppressWarnings("deprecation")
public class HttpResponseStream implements SimulatedResponse
{
	/**
	 * Sets the response handler (class instance) associated with this HttpResponse.
	 * @param v the instance of the handler to set.
	 */
	public void setResponseHandler(final ResponseParser v)
	{
		// Changing the handler does not change a name that getName already cached from an earlier
		// handler.
		responseHandler = v;
	}

	/**
	 * Gets the response handler (class instance) associated with this HttpResponse.
	 * @return the instance of the handler.
	 */
	public ResponseParser getResponseHandler() throws Exception
	{
		return responseHandler;
	}

	/**
	 * Sets the name.
	 * @param _name the name to set.
	 */
	public void setName(final String _name)
	{
		this.name = _name;
	}

	/**
	 * Gets the name.
	 * @return the name.
	 */
	public String getName()
	{
		// without a name set, take it from the response handler
		if (this.name == null && responseHandler != null)
		{
			// The fallback is stored, so later calls return this value even if the handler
			// changes.
			this.name = responseHandler.getRawText();
		}
		return name;
	}

	/**
	 * Sets the list of hosts.
	 * @param _hosts the list of hosts to set.
	 */
	public void setHosts(final String[] _hosts)
	{
		this.hosts = _hosts;
	}

	/**
	 * Gets the list of hosts.
	 * @return the list of hosts.
	 */
	public String[] getHosts()
	{
		return hosts;
	}

	/**
	 * Sets the retry delay.
	 * @param _retryDelay the retry delay to set.
	 */
	public void setRetryDelay(final long _retryDelay)
	{
		this.retryDelay = _retryDelay;
	}

	/**
	 * Gets the retry delay.
	 * @return the retry delay.
	 */
	public long getRetryDelay()
	{
		return retryDelay;
	}

	/**
	 * Sets the maximum wait time.
	 * @param _maxWait the wait time to set.
	 */
	public void setMaxWait(final long _maxWait)
	{
		this.maxWait = _maxWait;
	}

	/**
	 * Gets the maximum wait time.
	 * @return the maximum wait time.
	 */
	public long getMaxWait()
	{
		return maxWait;
	}

	/**
	 * Sets the associated message.
	 * @param _message the new message to set.
	 */
	public void setMessage(final String _message)
	{
		this.message = _message;
	}

	/**
	 * Gets the associated message.
	 * @return a brief description.
	 */
	public String getMessage()
	{
		return message;
	}

	/**
	 * Sets the error (if any).
	 * @param _error the error, if any. If the request was successful, the error value will be {@code null}.
	 */
	public void setError(final Throwable _error)
	{
		this.error = _error;
	}

	/**
	 * Gets the error (if any).
	 * @return the error.
	 */
	public Throwable getError()
	{
		return error;
	}

	/**
	 * Sets a flag indicating whether the request failed.
	 * @param _failed the failed flag to set. Flag is true if the request failed, otherwise false.
	 */
	public void setFailed(final boolean _failed)
	{
		this.failed = _failed;
	}

	/**
	 * Gets whether the request failed.
	 * @return a flag indicating pass or fail.
	 */
	public boolean isFailed()
	{
		return failed;
	}

	/**
	 * Sets a flag indicating whether the request completed.
	 * @param _completed the completed flag to set; true if the request ran to completion.
	 */
	public void setCompleted(final boolean _completed)
	{
		this.completed = _completed;
	}

	/**
	 * Gets whether the request completed.
	 * @return the completed flag.
	 */
	public boolean isCompleted()
	{
		return completed;
	}

	/**
	 * Gets the time taken to connect to the server (milliseconds).
	 * @return the connect time.
	 */
	public long getConnectTime()
	{
		// Long.MAX_VALUE until a value is recorded; the same marker applies to the other timing
		// and byte getters.
		return connectTime;
	}

	/**
	 * Gets the time taken to send the request (milliseconds).
	 * @return the send time.
	 */
	public long getSendTime()
	{
		return sendTime;
	}

	/**
	 * Gets the time taken to receive the response (milliseconds).
	 * @return the receive time.
	 */
	public long getReceiveTime()
	{
		return receiveTime;
	}

	/**
	 * Gets the number of bytes received.
	 * @return the number of bytes.
	 */
	public long getBytesReceived()
	{
		return bytesReceived;
	}

	/**
	 * Gets the total number of bytes the client won't read.
	 * @return the total bytes the client won't read.
	 */
	public long getTruncation()
	{
		// -1 until a truncation value is recorded.
		return truncation;
	}

	/**
	 * Gets the time taken for a response to be processed (milliseconds).
	 * @return the response time.
	 */
	public long getResponseTime()
	{
		return responseTime;
	}

	/**
	 * Gets the number of bytes sent during the request, including any headers and post data.
	 * @return the number of bytes sent.
	 */
	public long getBytesSent()
	{
		return bytesSent;
	}

	/**
	 * Gets the time when the request was started.
	 * @return the start time for the request.
	 */
	public long getStartTime()
	{
		return startTime;
	}

	/**
	 * Gets the time for the whole request (milliseconds)
	 * @return the total time taken to send, receive and process the request.
	 */
	public long getTotalTime()
	{
		return totalTime;
	}

	/** {@inheritDoc} */
	@Override
	public void statResetAll()
	{
		// Long.MAX_VALUE marks a stat as not measured, and -1 marks truncation as unknown. The
		// pool wait, DNS time, TTFB, TTLB, name, message, AMF flag, simulated bytes, retry delay
		// and max wait are left unchanged.
		connectTime = Long.MAX_VALUE;
		sendTime = Long.MAX_VALUE;
		receiveTime = Long.MAX_VALUE;
		bytesReceived = Long.MAX_VALUE;
		truncation = -1;
		hosts = null;
		completed = false;
		failed = false;
		startTime = Long.MAX_VALUE;
		responseTime = Long.MAX_VALUE;
		bytesSent = Long.MAX_VALUE;
		totalTime = Long.MAX_VALUE;
		error = null;
	}

	@Override
	public void statSetWaitForConnectionPoolElapsedTime(final long v)
	{
		poolWaitTime = v;
	}
	
	@Override
	public void statSetEstablishConnectionElapsedTime(final long v)
	{
		connectTime = v;
	}
	
	@Override
	public void statSetResolveHostNameElapsedTime(final long v)
	{
		dnsTime = v;
	}
	
	/** {@inheritDoc} */
	@Override
	public void statSetSendElapsedTime(final long v)
	{
		sendTime = v;
	}

	/** {@inheritDoc} */
	@Override
	public void statSetReceiveElapsedTime(final long v)
	{
		receiveTime = v;
	}

	/** {@inheritDoc} */
	@Override
	public void statSetBytesReceived(final long v)
	{
		bytesReceived = v;
	}

	/** {@inheritDoc} */
	@Override
	public void statSetTruncation(final long v)
	{
		truncation = v;
	}

	/** {@inheritDoc} */
	@Override
	public void statSetResponseElapsedTime(final long v)
	{
		responseTime = v;
	}

	/** {@inheritDoc} */
	@Override
	public void statSetBytesSent(final long v)
	{
		bytesSent = v;
	}

	/** {@inheritDoc} */
	@Override
	public void statSetStartTime(final long v)
	{
		startTime = v;
	}

	/** {@inheritDoc} */
	@Override
	public void statSetTotalTime(final long v)
	{
		totalTime = v;
	}

	/** {@inheritDoc} */
	@Override
	public void statSetException(final Throwable v)
	{
		error = v;
	}

	/** {@inheritDoc} */
	@Override
	public void statSetRequestCompletion(final boolean done, final Throwable v, final String _name)
	{
		// Failure is derived only from whether a throwable was passed, and the name is overwritten
		// even when null, after which getName falls back to the handler.
		completed = done;
		failed = v != null;
		error = v;
		name = _name;
		// On success the message is left as it was, so an earlier message survives.
		if (failed)
		{
			message = v.getMessage();
			// A throwable with no message is described by its toString instead.
			if (message == null)
			{
				message = v.toString();
			}
		}
	}

	/**
	 * Stores the simulated response bytes; the other arguments are ignored.
	 */
	public void simulateResponse(final int code, final String responseFile, final String datFile, final byte [] bytes)
	{
		simulatedBytes = bytes;
	}

	/** {@inheritDoc} */
	@Override
	public byte [] getSimulatedResponseBytes()
	{
		return simulatedBytes;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isResponseSimulated()
	{
		// Passing null bytes to simulateResponse turns simulation off again.
		return simulatedBytes != null;
	}

	/** {@inheritDoc} */
	@Override
	public SimulatedHttpMethod getSimulatedMethod()
	{
		return null;
	}

	@Override
	public void setSimulatedResponse(
		final String responseFile,
		final Header[] headers,
		final byte[] bytes
	)
	throws Exception
	{
	}

	@Override
	public HttpResponse getSimulatedHttpResponse() throws Exception
	{
		return null;
	}

	@Override
	public void statSetTTFB(final long v)
	{
		ttfb = v;
	}

	@Override
	public void statSetTTLB(final long v)
	{
		ttlb = v;
	}

	@Override
	public boolean reqctxIsResponseAMF()
	{
		return responseAmf;
	}

	@Override
	public void reqctxSetIsResponseAMF(final boolean v)
	{
		responseAmf = v;
	}


	/**
	 * The retry delay.
	 */
	protected long retryDelay = 0L;

	/**
	 * The maximum wait time.
	 */
	protected long maxWait = Long.MAX_VALUE;

	/**
	 * The list of hosts.
	 */
	protected String[] hosts = null;

	/**
	 * Http-specific. The time spent waiting for a connection from the pool (milliseconds).
	 */
	protected long poolWaitTime = Long.MAX_VALUE;

	/**
	 * Http-specific. The time taken to connect to the server (milliseconds).
	 */
	protected long connectTime = Long.MAX_VALUE;

	/**
	 * Http-specific. The time taken to resolve the hostname (milliseconds).
	 */
	protected long dnsTime = Long.MAX_VALUE;

	/**
	 * Http-specific. The time taken to send the request (milliseconds).
	 */
	protected long sendTime = Long.MAX_VALUE;

	/**
	 * Http-specific. The time taken to receive the response (milliseconds).
	 */
	protected long receiveTime = Long.MAX_VALUE;

	/**
	 * Http-specific. The number of bytes received.
	 */
	protected long bytesReceived = Long.MAX_VALUE;

	/**
	 * The number of bytes the client won't read.
	 */
	protected long truncation = -1;

	/**
	 * Http-specific. The time taken for a response to be processed in milliseconds.
	 */
	protected long responseTime = Long.MAX_VALUE;

	/**
	 * Http-specific. The number of bytes sent during the request, including any headers
	 * and post data.
	 */
	protected long bytesSent = Long.MAX_VALUE;

	/**
	 * Http-specific. The time when the request was started.
	 */
	protected long startTime = Long.MAX_VALUE;

	/**
	 * Http-specific. The time taken to send, receive and process the request.
	 */
	protected long totalTime = Long.MAX_VALUE;

	/**
	 * Http-specific. The error, if any. If the request was successful, the error
	 * value will be {@code null}.
	 */
	protected Throwable error = null;

	/**
	 * Http-specific. Flag is true if the request ran to completion (it may not have
	 * otherwise been successful).
	 */
	protected boolean completed = false;

	/**
	 * Http-specific. Flag is true if the request failed, otherwise if the request was
	 * successful it will be false.
	 */
	protected boolean failed = false;

	/**
	 * The message for the error. There is no message if the request is
	 * successful.
	 */
	protected String message = null;

	/**
	 * Stores the resource name associated with this HttpResponse.
	 */
	protected String name;

	/**
	 * Stores a handle to the response handler (class instance) associated with this HttpResponse.
	 */
	protected ResponseParser responseHandler;

	/**
	 * The simulated bytes.
	 */
	protected byte[] simulatedBytes = null;
	
	/**
	 * The time to first byte.
	 */
	protected long ttfb = 0L;
	
	/**
	 * The time to last byte.
	 */
	protected long ttlb = 0L;
	
	/**
	 * True if the response is AMF encoded.
	 */
	protected boolean responseAmf = false;
}
