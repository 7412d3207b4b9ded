package com.dalnonex.common.http;

import org.apache.commons.httpclient.params.HttpConnectionParams;

/**
 * HTTP connection parameters in support of the <code>HttpConnection</code>
 * instances created by a connection manager for use by client requests.
 * Each time a connection manager is accessed to get a connection, the
 * connection manager will create an instance of this class with the
 * current values of the configured socket parameters.  The newly created
 * connection will use the socket parameter settings put in place by the
 * accessing client.  That way, changing a socket parameter value does not
 * affect any connections in use, but will affect all future connections
 * taken from the pool.
 */
public final class SocketConnectionParams extends HttpConnectionParams
{
	private static final long serialVersionUID = 1L;
	
	private boolean staleCheckingEnabled;
	private int connectionTimeout;
	private int receiveBufferSize;
	private int soTimeout;
	private int linger;
	private int sendBufferSize;
	private boolean tcpNoDelay;
	
	
	public SocketConnectionParams(boolean staleCheckingEnabled,
			int connectionTimeout, int receiveBufferSize, int soTimeout,
			int linger, int sendBufferSize, boolean tcpNoDelay)
	{
		this.staleCheckingEnabled = staleCheckingEnabled;
		this.connectionTimeout = connectionTimeout;
		this.receiveBufferSize = receiveBufferSize;
		this.soTimeout = soTimeout;
		this.linger = linger;
		this.sendBufferSize = sendBufferSize;
		this.tcpNoDelay = tcpNoDelay;
	}
	

	public boolean isStaleCheckingEnabled()
	{
		return staleCheckingEnabled;
	}

	
	public int getConnectionTimeout()
	{
		return connectionTimeout;
	}

	
	public int getReceiveBufferSize()
	{
		return receiveBufferSize;
	}

	
	public int getSoTimeout()
	{
		return soTimeout;
	}

	
	public int getLinger()
	{
		return linger;
	}

	
	public int getSendBufferSize()
	{
		return sendBufferSize;
	}

	
	public boolean getTcpNoDelay()
	{
		return tcpNoDelay;
	}
	
}
