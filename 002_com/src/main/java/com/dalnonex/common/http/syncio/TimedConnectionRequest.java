package com.dalnonex.common.http.syncio;

import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.ManagedClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.conn.tsccm.BasicPoolEntry;
import org.apache.http.impl.conn.tsccm.PoolEntryRequest;

/**
 * This delegate simply allows us to hook in to the target method in {@link org.apache.http.conn.ClientConnectionRequest}
 * in order to measure the time we sit waiting for a connection to free up from the pool   
 * 
 */
public class TimedConnectionRequest implements ClientConnectionRequest {
	
	private ClientConnectionRequest delegate = null ;
	private TimedConnManager connManager = null ;
	private HttpRoute route = null ;
	private Object state = null ;
	private int connectTimeout = -1 ;
	private volatile PoolEntryRequest poolEntryRequest = null ;
	private static final Log log = LogFactory.getLog(TimedConnectionRequest.class) ;
	
	
	/**
	 * Construct us with the delegate that we will call to try to acquire the connection
	 * @param delegate
	 */
	public TimedConnectionRequest (ClientConnectionRequest delegate, TimedConnManager connManager, HttpRoute route, Object state, int connectTimeout) {
		this.delegate = delegate ;
		this.connManager = connManager ;
		this.route = route ;
		this.state = state ;
		this.connectTimeout=connectTimeout;
	}
	
	@Override
	public void abortRequest() {
		PoolEntryRequest request = this.poolEntryRequest ;
		if (request != null)
			request.abortRequest() ;
		this.delegate.abortRequest() ;
	}

	/**
	 * Asks the pool for an entry directly instead of going through the delegate, so only the wait
	 * inside getPoolEntry is timed.
	 */
	public ManagedClientConnection getConnection(long timeout, TimeUnit tunit) throws InterruptedException, ConnectionPoolTimeoutException {
		PoolEntryRequest poolEntryRequest = this.connManager.getConnPool().requestPoolEntry(route, state);
		this.poolEntryRequest = poolEntryRequest;
		final long start=System.nanoTime();
		BasicPoolEntry  entry=poolEntryRequest.getPoolEntry(timeout, tunit);
		final long end=System.nanoTime();
		// Adding half a million nanoseconds rounds to the nearest millisecond: 1,499,999 ns gives
		// 1 ms, and 1,500,000 ns gives 2 ms.
		final long difference=(end-start+500000)/1000000; // round to milliseconds
		if(log.isDebugEnabled())
			log.debug("Waited " + difference + " ms to get a connection from the pool.");
		// The measured wait and the connect timeout travel with the connection wrapper.
		return new TimedPooledConnection(this.connManager, entry, this.connectTimeout,difference );
	}

}
