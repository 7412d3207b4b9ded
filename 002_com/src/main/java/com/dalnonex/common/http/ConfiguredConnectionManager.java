/*
 * Multithreaded Commons HttpClient 3 connection pool whose limits are set to Integer.MAX_VALUE
 * through FixedConnectionManagerParams. Each connection it hands out is given ConnectionSettings
 * parameters unless it already carries them.
 */
package com.dalnonex.common.http;

import org.apache.commons.httpclient.ConnectionPoolTimeoutException;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;

public final class ConfiguredConnectionManager extends MultiThreadedHttpConnectionManager
{	
	// constructor
		
	public ConfiguredConnectionManager()
	{
		super();
		
		FixedConnectionManagerParams params = new FixedConnectionManagerParams(Integer.MAX_VALUE, Integer.MAX_VALUE);
		setParams(params);
	}
	
	// overrides
	
	/*
	** Apply our additional parameters to each new connection
	*/
	@Override public HttpConnection getConnectionWithTimeout(HostConfiguration hostConfiguration, long timeout) throws ConnectionPoolTimeoutException
	{
		HttpConnection connection = super.getConnectionWithTimeout(hostConfiguration, timeout);
		// The instanceof check skips pooled connections that were configured on an earlier
		// checkout, so a reused connection keeps its existing settings object instead of getting a
		// new one each time.
		if (!(connection.getParams() instanceof ConnectionSettings))
		{
			connection.setParams(new ConnectionSettings(true,
														0, -1,
														0, -1,
														-1, true));
		}
		
		return connection;
	}
}
