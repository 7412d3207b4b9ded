package com.dalnonex.common.http.syncio;

import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.ManagedClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.conn.tsccm.BasicPoolEntry;
import org.apache.http.impl.conn.tsccm.ConnPoolByRoute;
import org.apache.http.impl.conn.tsccm.PoolEntryRequest;

/**
 * Wraps a pool connection request to provide metering. Adds statistics about 
 * the duration of each connection requested.
 */

public final class PooledConnectionRequest implements ClientConnectionRequest {
	
	/** Logging */
	private static final Log LOG = LogFactory.getLog(PooledConnectionRequest.class);
	
	/**
	 * Link back to the connection manager to provide recording of statistics.
	 */
	private ConfigurableConnManager connManager;
	
	/** Wrapped connection request. */
	private PoolEntryRequest poolEntryRequest;
	
	/** Route for which the connection is made. */
	private HttpRoute route;
	
	/** The generation of the pool when we were created. */
	private int poolGeneration;

	/**
	 * Create a new metering connection request wrapper.
	 * 
	 * @param	pool	Connection pool.
	 * @param	connManager	Connection manager.
	 * @param	route	HTTP route.
	 * @param	state	State object.
	 * @param	poolGeneration The generation of the pool at the time of our creation.
	 */
	public PooledConnectionRequest(final ConnPoolByRoute pool,
			final ConfigurableConnManager connManager, final HttpRoute route,
			final Object state, final int poolGeneration) {
		// The pool entry is requested here, at construction; abortRequest cancels this same
		// pending request.
		this.poolEntryRequest = pool.requestPoolEntry(route, state);
		this.connManager = connManager;
		this.route = route;
		this.poolGeneration = poolGeneration;
	}
	
	/**
	 * Return a ManagedClientConnection that can be managed and metered. This 
	 * MeteredConnection is constructed with the pool that the request was made
	 * on and the amount of time needed by HTTPClient to fill the request.
	 * 
	 * @return MeteredConnection
	 */
	public ManagedClientConnection getConnection(long timeout, TimeUnit unit)
			throws InterruptedException, ConnectionPoolTimeoutException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Get connection: " + this.route + ", timeout = " + timeout);
		}
		// Only the wait inside getPoolEntry is timed, not logging or wrapping.
		long startTime = System.nanoTime();
		BasicPoolEntry poolEntry = this.poolEntryRequest.getPoolEntry(timeout, unit);
		long endTime = System.nanoTime();
		// Adding half a millisecond rounds to the nearest ms: 1,499,999 ns gives 1, 1,500,000 ns
		// gives 2.
		long msec = (endTime - startTime + 500000) / 1000000;
		if (LOG.isDebugEnabled()) {
			LOG.debug("Waited " + msec + " ms to get a connection from the pool.");
		}
		
		// The pool generation captured at construction is passed on, not the current one.
		return new MeteredConnection(connManager, poolEntry, this.poolGeneration,
				msec);
	}

	/**
	 * Dispatch the abort method
	 */
	public void abortRequest() {
		this.poolEntryRequest.abortRequest();
	}
}
