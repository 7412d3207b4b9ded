package com.dalnonex.common.http;

import org.apache.commons.httpclient.ConnectionPoolTimeoutException;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;

/**
 * This class goes around the ConnectionManager API, adopting the existing connections
 * to use our configured parameters.
 */
public final class ConfiguredConnectionManager extends MultiThreadedHttpConnectionManager
{
	public ConfiguredConnectionManager()
	{
		super();
		
		// effectively remove the connection limits
		setParams(new ConnectionLimitParams(Integer.MAX_VALUE, Integer.MAX_VALUE));
	}

	
	public HttpConnection getConnectionWithTimeout(HostConfiguration hostConfiguration, long timeout)
			throws ConnectionPoolTimeoutException
	{
		HttpConnection connection = super.getConnectionWithTimeout(hostConfiguration, timeout);
		
		if (! (connection.getParams() instanceof SocketConnectionParams))
		{
			connection.setParams(new SocketConnectionParams(
					true, 	// staleCheckingEnabled
					0, 		// connectionTimeout
					-1,		// receiveBufferSize:  let OS choose
					0,		// socketTimeout
					-1,		// socketLinger
					-1,		// sendBufferSize:  let OS choose
					true)); // tcpNoDelay
		}
		
		return connection;
	}
}
