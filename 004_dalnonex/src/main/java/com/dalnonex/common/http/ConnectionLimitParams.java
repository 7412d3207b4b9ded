package com.dalnonex.common.http;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

/**
 * Implementation of {@link HttpConnectionManagerParams} that simply allows
 * direct specification of the maximum number of connections per host and
 * the maximum total connections used.
 */
public final class ConnectionLimitParams extends HttpConnectionManagerParams
{
	private static final long serialVersionUID = 1L;
	
	private int maxConnectionsPerHost;
	private int maxTotalConnections;
	
	
	public ConnectionLimitParams(int maxConnectionsPerHost, int maxTotalConnections)
	{
		this.maxConnectionsPerHost = maxConnectionsPerHost;
		this.maxTotalConnections = maxTotalConnections;
	}
	
	
	public int getDefaultMaxConnectionsPerHost()
	{
		return maxConnectionsPerHost;
	}

	
	public int getMaxConnectionsPerHost(HostConfiguration hostConfiguration)
	{
		return maxConnectionsPerHost;
	}


	public int getMaxTotalConnections()
	{
		return maxTotalConnections;
	}
	
}
