package com.dalnonex.common.xml;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

/**
 * The HttpConnectionPool class holds a multi-threaded HTTP connection manager
 * whose maximum total connections, maximum connections per host and
 * connection timeout are set on construction.
 */
public class HttpConnectionPool implements Timer {

	/**
	 * The pool keeps no other state, so every getter below reads back from this manager's params.
	 */
	private MultiThreadedHttpConnectionManager _connectionManager;

	/**
	 * HttpConnectionPool constructor
	 * 
	 * @param totalconns
	 *            The maximum total number of connections.
	 * @param hostConns
	 *            The maximum number of connections per host.
	 * @param timeout
	 *            The connection timeout value.
	 */
	public HttpConnectionPool(int totalconns, int hostConns, int timeout)
			throws Exception {
		_connectionManager = new MultiThreadedHttpConnectionManager();

		HttpConnectionManagerParams params = new HttpConnectionManagerParams();
		// Setting the limit for ANY_HOST_CONFIGURATION makes it the default per-host limit, which
		// getMaxConnectionsPerHost reads back.
		params
				.setMaxConnectionsPerHost(HostConfiguration.ANY_HOST_CONFIGURATION,
						hostConns);
		params.setMaxTotalConnections(totalconns);
		params.setConnectionTimeout(timeout);
		// The params are applied only after all three limits are set, so the manager never sees a
		// partly filled set.
		_connectionManager.setParams(params);
	}

	/**
	 * Get the connection timeout
	 * 
	 * @return The connection timeout in milliseconds
	 */
	@Override
	public int getConnectionTimeout() {
		// In milliseconds
		return _connectionManager.getParams().getConnectionTimeout();
	}

	/**
	 * Shuts down the connection manager
	 */
	@Override
	public void stop() {
		// Shut down the connection manager
		_connectionManager.shutdown();

	}

	/**
	 * Get the connection manager
	 * 
	 * @return The connection manager
	 */
	public MultiThreadedHttpConnectionManager getConnectionManager() {
		// Callers share this manager, so stop() shuts it down for every one of them.
		return _connectionManager;
	}

	/**
	 * Gets the maximum number of connections
	 * 
	 * @return The maximum number of connections
	 */
	@Override
	public int getMaxTotalConnections() {
		return _connectionManager.getParams().getMaxTotalConnections();
	}

	/**
	 * Gets the maximum number of connections per host
	 * 
	 * @return The maximum number of connections per host
	 */
	@Override
	public int getMaxConnectionsPerHost() {
		return _connectionManager.getParams()
				.getDefaultMaxConnectionsPerHost();
	}
}
